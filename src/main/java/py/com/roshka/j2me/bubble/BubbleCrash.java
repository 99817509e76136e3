/*
 * Runs a bubble game as a MIDlet that builds each screen on demand, swaps the Display between them
 * and handles their commands. The sound preference is read from a persister at startup and held in
 * soundManager. When the main menu returns, it is compared with lastsound so that a change is
 * saved and the music is started or stopped. Most navigation methods catch any exception by
 * dropping the other cached screens, running gc and calling themselves again. At game end, a
 * qualifying score opens a name box, and the score is saved when that box is accepted.
 */
package py.com.roshka.j2me.bubble;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import py.com.roshka.j2me.bubble.gui.BubbleCCanvas;
import py.com.roshka.j2me.bubble.gui.BubbleInicioCanvas;
import py.com.roshka.j2me.bubble.gui.BubbleRanking;
import py.com.roshka.j2me.bubble.gui.MenuAbout;
import py.com.roshka.j2me.bubble.gui.MenuGral;
import py.com.roshka.j2me.bubble.gui.InstructionsCanvas;
import py.com.roshka.j2me.bubble.gui.MenuSonido;
import py.com.roshka.j2me.bubbleCrash.persister.BubblePersister;
import py.com.roshka.j2me.bubbleCrash.persister.SoundPersister;
import py.com.roshka.j2me.bubbleCrash.sounds.SoundManager;
import py.com.roshka.j2me.bubbleCrash.sounds.SoundManagerIMPL;


public class BubbleCrash extends MIDlet implements CommandListener{

    private MenuGral menuGral;
    private SoundManager soundManager;
    private SoundPersister soundPersister;
    /**
     * Sound state last acted on. menuGral compares it with soundManager.getsonido() to decide
     * whether to save the setting and start or stop the music.
     */
    private boolean 
    		lastsound;
    private Command  commandAceptar;
    private Command  commandMenu;
    private TextBox textBox;
    /**
     * Last main-menu selection, copied into a newly built MenuGral so the cursor returns to the
     * same option.
     */
    private int opcion_menu=0;
    private MenuSonido menuSonido;
    private BubbleCCanvas 
    		bubbleCanvas ;
    /**
     * Set by salir. It makes accepting the name box close the MIDlet instead of showing the menu.
     */
    private boolean wantToExit;
    private InstructionsCanvas 
    		instrucciones;
    private MenuAbout 
    		about;
    private BubbleRanking bubbleRanking;
    public BubbleInicioCanvas InicioCanvas;
    public String uno;

    public BubbleCrash() {
    	
	    	   // If any step here throws IllegalArgumentException, the remaining steps are skipped
	    	   // and lastsound keeps its default of false.
	    	   try{
					this.soundPersister 	= new SoundPersister();
					this.soundManager 		= new SoundManagerIMPL();
					// A stored value of 0 means sound on; any other value means off.
					if( this.soundPersister.getSonido() == 0 ){
						this.soundManager.setsonido( true );
						this.soundManager.run_beatles();
					}else{
						this.soundManager.setsonido( false );
					}
					this.lastsound = soundManager.getsonido();
		    	}catch( IllegalArgumentException e ){	
		    		
		    		
		    		}
		    		Runtime.getRuntime().gc();
		    		Runtime.getRuntime().gc();
		    		// Both commands are BACK with priority 1. commandAceptar goes on the menu,
		    		// sound list and name box, and commandMenu goes on the instructions, about and
		    		// ranking screens.
		    		commandAceptar = new Command("Accept", Command.BACK, 1);
					commandMenu = new Command("Menu", Command.BACK, 1);

		}

	protected void startApp() throws MIDletStateChangeException {
    	
    	BubbleInicioCanvas canvas= new BubbleInicioCanvas( this );
	     Display.getDisplay(this).setCurrent(canvas);
    }

    public void iniciarJuego(){
		 try{
			 Runtime.getRuntime().gc();
	         soundManager.stop();
	         // Inverts lastsound so the next menuGral sees a mismatch and reapplies the setting.
	         // With sound on, lastsound becomes false, and menuGral then saves 0, calls
	         // run_beatles and sets lastsound back to true.
	         if( this.lastsound )
	         	lastsound=false;
	         else
	         	lastsound=true;
			
	         // Only the construction is conditional, so the canvas is reused across games, while
	         // setCurrent and startGame run on every call.
	         if (bubbleCanvas==null)
	         	bubbleCanvas = new BubbleCCanvas(this ,soundManager);
	         	Display.getDisplay(this).setCurrent(bubbleCanvas);
	         	bubbleCanvas.startGame();
		 }catch( Exception e ){
			 // On failure, the other cached screens are released for collection and the method
			 // retries, repeating for as long as the failure recurs.
			 menuGral = null;
			 instrucciones = null;
			 bubbleRanking = null;
			 menuSonido = null;
			 Runtime.getRuntime().gc();
			 iniciarJuego();
		 }
    }
    
	protected void pauseApp() {
	}

	protected void destroyApp( boolean arg0) throws MIDletStateChangeException {
	}

    
	public void menuGral(){
		 try{
			 // A mismatch means the sound setting changed since it was last applied. For example,
			 // sound switched off while lastsound is true leads to setSonido(1), stop(), and
			 // lastsound becoming false.
			 if( this.lastsound != soundManager.getsonido() ){
		         	if( soundManager.getsonido() ){
		         		soundPersister.setSonido( 0 );
		         		soundManager.run_beatles();
		         	}else{
		         		soundPersister.setSonido( 1 );
		         		soundManager.stop();
		         	}		
		         	this.lastsound= soundManager.getsonido();
			 }
			 
			 // Only a game still in progress is paused, which is what lets continuar resume it.
			 if( bubbleCanvas!=null && !bubbleCanvas.endOfGame )
		 			bubbleCanvas.pause();
	         
			 if ( menuGral==null ){
		         	menuGral = new MenuGral(this);
		         	// The saved selection is applied only when the menu is rebuilt; a reused menu
		         	// keeps its own selection.
		         	menuGral.seleccion=opcion_menu;
			 }	
	         Runtime.getRuntime().gc();
	         Display.getDisplay(this).setCurrent(menuGral);
		 }catch( Exception e ){
			 instrucciones = null;
			 bubbleRanking = null;
			 menuSonido = null;
			 bubbleCanvas = null;
			 Runtime.getRuntime().gc();
			 menuGral();
		 }
    }
    
    public void verInstrucciones(){
		 try{
			 Runtime.getRuntime().gc();
	         if ( instrucciones == null ){
	        	 instrucciones = new InstructionsCanvas( this );
	        	 instrucciones.addCommand( commandMenu );
	         	instrucciones.setCommandListener( this );
	         }
	         Display.getDisplay(this).setCurrent( instrucciones );
		 }catch( Exception e ){
			 menuGral = null;
			 bubbleCanvas = null;
			 bubbleRanking = null;
			 menuSonido = null;
			 Runtime.getRuntime().gc();
			 // If the screen was already built before the failure, it is repainted and shown again
			 // instead of being rebuilt.
			 if( instrucciones == null ){
				 verInstrucciones();
			 }else{
				 instrucciones.repaint();
				 Display.getDisplay(this).setCurrent( instrucciones );
			 }
		 }
    }
	   public void verAbout(){
			 try{
				 Runtime.getRuntime().gc();
		         if ( about == null ){
		        	 about = new MenuAbout( this );
		        	 about.addCommand( commandMenu );
		        	 about.setCommandListener( this );
		         }
		         Display.getDisplay(this).setCurrent( about );
			 }catch( Exception e ){
				 menuGral = null;
				 bubbleCanvas = null;
				 bubbleRanking = null;
				 menuSonido = null;
				 Runtime.getRuntime().gc();
				 if( about == null ){
					 verAbout();
				 }else{
					 about.repaint();
					 Display.getDisplay(this).setCurrent( about );
				 }
			 }
	    }
	   
    public void verRanking(){
		 try{
			 Runtime.getRuntime().gc();
			 	// Rebuilt on every visit, so cargar reads the records as they are at that moment.
			 	bubbleRanking = new BubbleRanking( new BubblePersister(), this );
			 	bubbleRanking.addCommand( commandMenu );
			 	bubbleRanking.setCommandListener( this ); 
	        	 bubbleRanking.cargar();
	        	 Display.getDisplay(this).setCurrent( bubbleRanking );
		 }catch( Exception e ){
			 menuGral = null;
			 instrucciones = null;
			 bubbleCanvas = null;
			 menuSonido = null;
			 Runtime.getRuntime().gc();
			 verRanking();
		 }
    }
    
    public void continuar(){
		 try{

			 // Does nothing when no game exists or the game has ended. Like iniciarJuego, it stops
			 // the music and inverts lastsound so the next menu visit restores the music.
			 if ( bubbleCanvas!=null && !bubbleCanvas.endOfGame ){
				 soundManager.stop();
			         if( this.lastsound )
			         	lastsound=false;
			         else
			         	lastsound=true;
			         Runtime.getRuntime().gc();
				 	bubbleCanvas.play();
				 	Display.getDisplay(this).setCurrent(bubbleCanvas);
			 }
		 }catch( Exception e ){
			 menuGral = null;
			 instrucciones = null;
			 bubbleRanking = null;
			 menuSonido = null;
			 Runtime.getRuntime().gc();
			 continuar();
		 }
    }

     
    public void switchMusica(){
		 try{
			 Runtime.getRuntime().gc();
	         // Rebuilt each time, with the current sound state preselected as ON or OFF.
	         menuSonido = new MenuSonido( this );
	         if( soundManager.getsonido() )
	         	menuSonido.setSelectedIndex( MenuSonido.ON, true );
	         else
	         	menuSonido.setSelectedIndex( MenuSonido.OFF, true );
	         	
	         menuSonido.addCommand( commandAceptar );
	         menuSonido.setCommandListener( this );
	         Display.getDisplay(this).setCurrent( menuSonido );
		 }catch( Exception e ){
			 instrucciones = null;
			 bubbleRanking = null;
			 bubbleCanvas = null;
			 Runtime.getRuntime().gc();
			 switchMusica();
		 }
    }

   	public void opcionMenu(){
   		// The selection is stored first so a rebuilt menu can restore it. A value matching no case
   		// does nothing.
   		opcion_menu=menuGral.seleccion;
		switch( opcion_menu ){
		case MenuGral.JUGAR:
			iniciarJuego();
	        break;
		case MenuGral.MUSICA_SWITH:
			 switchMusica();   		
			break;
		case MenuGral.INSTRUCCIONES:
			verInstrucciones();
			break;
		case MenuGral.RANKING:
			verRanking();
			break;
		case MenuGral.CONTINUAR:
			continuar();
			break;
			
		case MenuGral.SALIR:
			salir();
		    break;
		}
   	}
   	
   	public void salir(){
   		soundManager.stop_all();
   		soundManager.stop();
   		// Set before destroying, so the name-box handler also exits if it runs afterwards.
   		wantToExit = true;
        
        try {
            destroyApp( true );
            notifyDestroyed();
        } catch( MIDletStateChangeException e ) {
          
        }

   	}

	public void commandAction( Command command , Displayable item ){

		// Each block below tests its own screen and command, so one event runs only the block for
		// the screen that sent it.
		if( item == menuGral && command == commandAceptar ){
			opcionMenu();
		}		
		
		if( item == textBox && command == commandAceptar ){	
	        	try{
	        		  BubblePersister lec = new BubblePersister();
	        		  // The score comes from the current canvas. Any RuntimeException while saving
	        		  // or reading records is ignored so the flow still continues.
	        		  lec.lastScore = bubbleCanvas.getScore();
	        		  lec.usuario = textBox.getString();
	        		  lec.save();
	          		  lec.readRecords();
	         		  lec=null;
	         		  
	        	}catch( RuntimeException e  ){
	        	}
	        	

	        	if( wantToExit ){
	        		try {
	                    destroyApp( true );
	                    notifyDestroyed();
	                } catch( MIDletStateChangeException e ) {
	                
	                }
	        	}else{
	        		textBox = null;
	        		Runtime.getRuntime().gc();
	        		menuGral();
	        	}
		}
		
		// Any index other than ON turns sound off. menuGral() then persists the change and starts
		// or stops the music.
		if( item == menuSonido && command == commandAceptar ){
			// Any index other than ON turns sound off. menuGral() then persists the change and
			// starts or stops the music.
			if( menuSonido.getSelectedIndex() == MenuSonido.ON ){
				soundManager.setsonido( true );
			}else{
				if( soundManager.getsonido() )
					soundManager.setsonido( false );
			}	
			Runtime.getRuntime().gc();
			menuGral();
		}
		
		// commandMenu is attached to the instructions, about and ranking screens. The canvas is
		// paused whenever it exists before the menu is shown.
		if( command == commandMenu ){
			if( this.bubbleCanvas!=null )
				bubbleCanvas.pause();
			menuGral();
		}
	}
	
	public void endOfGame(){
        int score = bubbleCanvas.getScore();
        BubblePersister lec = new BubblePersister();
        lec.lastScore = score;
        // Only positions 0 to 4 with a positive score open the name box. For example, position 2
        // with score 150 asks for a name, while position 5 or score 0 goes straight to the menu.
        int pos = lec.dignoDeRanking();
        if(( pos < 5 ) && ( pos >= 0 ) && score > 0 ){

        	pos = -1;
        	lec = null;
    		Runtime.getRuntime().gc();
        	
            // The name is limited to 5 characters of any kind, and its accept command is handled
            // in commandAction.
            textBox= new TextBox("Name:","",5,TextField.ANY);
            textBox.addCommand(commandAceptar);
            textBox.setCommandListener(this);
            Display.getDisplay(this).setCurrent(textBox);
        }else{ 
        	pos = -1;
            lec = null;
    		Runtime.getRuntime().gc();
            menuGral();
    		
        }	
		
	}
	
}
