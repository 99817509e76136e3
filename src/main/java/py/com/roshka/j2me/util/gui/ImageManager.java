package py.com.roshka.j2me.util.gui;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Clase que sirve para obtener la imagen correspondiente a
 * un Sprite.
 */
public class ImageManager 
{
    // Guardamos instancias de Images
    private Hashtable imagenes;
    /**
     * Created on the first getImageManager() call and then shared by every caller.
     */
    private static ImageManager imageManager = null;
    private Image burbujaDura;

    /**
     * Crear un manejador de imágenes de Sprites
     *
     * @param filenames nombres de las imágenes asociados a sus ficheros
     */
    private ImageManager(Hashtable filenames) 
    {
        Enumeration keysEnum = filenames.keys();
        imagenes = new Hashtable();

        while (keysEnum.hasMoreElements()) 
        {
            try
            {
        	String key = (String) keysEnum.nextElement();
        	// Paths starting with '/' are resources in the application jar. A file that fails to
        	// load is logged and its key left out.
        	Image img = Image.createImage( (String) filenames.get(key) );
        	imagenes.put(key, img);
            }catch (java.io.IOException e){ 
                System.out.println("ImageManager(): "+e.getMessage());
            }
        }
    }

    /**
     * Obtiene la imagen identificada con un nombre.
     *
     * @param spritename: Nombre de la imagen a retornar.
     * @return la imagen asociada al nombre.
     */
    public Image getImage(String spritename) {
        // Returns null for an unknown name or for a file that failed to load.
        return (Image) imagenes.get(spritename);
    }

    /**
     *Crea un singleton de ImageManager.
     */
    public static ImageManager getImageManager() 
    {
        // Every image in the table is loaded on this first call and kept for the life of the
        // instance.
        if (imageManager == null) {
            Hashtable fileNames = new Hashtable();
            fileNames.put("BurbujaVerde","/BVerde.png");
            fileNames.put("BurbujaAzul","/BAzul.png");
            fileNames.put("BurbujaRoja","/BRoja.png");
            fileNames.put("BurbujaAmarilla","/BAmarilla.png");
            fileNames.put("BExplosion","/BExplosion.png");
            fileNames.put("fondo","/fondo.png");
            fileNames.put("Techo","/techo.png");
            fileNames.put("Lanzadores","/lanzadores.png");
            imageManager = new ImageManager(fileNames);
        }

        return imageManager;
    }

	/**
	 * @return la imagen de la burbuja dura, cargada la primera vez.
	 */
	public Image getBurbujaDura() {
		// Loaded on first use, apart from the table. On IOException it stays null and the next
		// call tries again.
		if( burbujaDura == null )
		{
			try {
				burbujaDura =  Image.createImage ( "/BGris.png" );
			} catch (IOException e) {}
		}
		return this.burbujaDura;
	}
}
