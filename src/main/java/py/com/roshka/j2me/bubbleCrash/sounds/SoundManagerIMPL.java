/*
 * Plays four short tone sequences through the MIDP tone device, one for each game event. The
 * constructor builds each byte sequence and gives it its own realized Player, set to play once per
 * start. Each run_* method starts its matching player and then asks for garbage collection.
 * stop_all closes and clears all four players, and nothing recreates them, so later run_* calls do
 * nothing. The flag handled by setsonido and getsonido is only stored and returned here.
 */
package py.com.roshka.j2me.bubbleCrash.sounds;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.ToneControl;

public class SoundManagerIMPL implements SoundManager {

  /**
   * Does nothing to the players; stop_all is the method that closes them.
   */
  public void stop() {
  }

  private Player playDisparo;
  private Player playExplosion;
  private Player playNivel;
  private Player playOver;
  private byte[] sequenceDisparo = null;
  private byte[] sequenceExplosion = null;
  private byte[] sequenceNivel = null;
  private byte[] sequenceOver = null;

  /**
   * None of the playback methods here read this flag.
   */
  private boolean consonido;
  
  public SoundManagerIMPL() {
	  // Each array uses the ToneControl format: a version block, then SET_VOLUME at 100, then note
	  // and duration byte pairs.
	  sequenceDisparo = new byte[]{
		      ToneControl.VERSION, 1,
		      ToneControl.SET_VOLUME, (byte) (100), //we set the volume of this sequence.
		      /*D*/
		      (byte) 74, (byte) 8,
		    };
  
	sequenceExplosion = new byte[]{
		  
		      ToneControl.VERSION, 1,
		      ToneControl.SET_VOLUME, (byte) (100), //we set the volume of this sequence.
		      
		      /*E*/
		      (byte) 76, (byte) 5,
		      
		      /*C1*/
		      (byte) 72, (byte) 5,
		      
		      /*E*/
		      (byte) 76, (byte) 5,
		    };
	
	sequenceNivel = new byte[]{
		  
		      ToneControl.VERSION, 1,
		      ToneControl.SET_VOLUME, (byte) (100), //we set the volume of this sequence.
		      
		      (byte) 70, (byte) 15,
		      (byte) 69, (byte) 5,
		      (byte) 80, (byte) 15,
		    };
	
	  sequenceOver = new byte[]{
			  
		      ToneControl.VERSION, 1,
		      ToneControl.SET_VOLUME, (byte) (100), //we set the volume of this sequence.
		      
		      (byte) 77, (byte) 15,
              /*C sostenido*/
		      (byte) 73, (byte) 5,
		      (byte) 77, (byte) 15,
		      (byte) 72, (byte) 5,
		    };
    // Each player is built in its own try block, so one failure leaves only that field null.
    // realize() has to run before getControl can return the ToneControl.
    try {
      playDisparo = Manager.createPlayer("device://tone");
      playDisparo.realize();
      ((ToneControl) playDisparo.getControl("ToneControl")).setSequence(sequenceDisparo);
      playDisparo.setLoopCount(1);
    }
    catch (Exception e) {
    }
    try {
        playExplosion = Manager.createPlayer("device://tone");
        playExplosion.realize();
        ((ToneControl) playExplosion.getControl("ToneControl")).setSequence(sequenceExplosion);
        playExplosion.setLoopCount(1);
      }
      catch (Exception e) {
      }
      try {
          playNivel = Manager.createPlayer("device://tone");
          playNivel.realize();
          ((ToneControl) playNivel.getControl("ToneControl")).setSequence(sequenceNivel);
          playNivel.setLoopCount(1);
        }
        catch (Exception e) {
        }
        try {
            playOver = Manager.createPlayer("device://tone");
            playOver.realize();
            ((ToneControl) playOver.getControl("ToneControl")).setSequence(sequenceOver);
            playOver.setLoopCount(1);
          }
          catch (Exception e) {
          }

  }

  public void run_beatles() {
  }
  public void run_over() {
	    try {
	     // If playOver is null, after stop_all or a failed setup, the NullPointerException is
	     // caught and nothing plays.
	     playOver.start();

	    }
	    catch (Exception e) {
	    }
	    // Runs even when start failed, because it sits outside the try block.
	    Runtime.getRuntime().gc();
	  }

  public void run_disparo()
  {

	    try {
	     playDisparo.start();
	     

	    }
	    catch (Exception e) {
	    }
	    Runtime.getRuntime().gc();
  }
  
  public void run_explosion()
  {
	    try {
		     playExplosion.start();	    
	    }
	    catch (Exception e) {
	    }
	    Runtime.getRuntime().gc();

  }
  public void run_nivel()
  {
		    try {
			     playNivel.start();	    
		    }
		    catch (Exception e) {
		    }
		    Runtime.getRuntime().gc();
  }
  public void stop_all() {
    try {

      // close() stops a player and releases it. If one close() throws, the remaining players are
      // not closed, but all four are still cleared below.
      playDisparo.close();
      playExplosion.close();
      playNivel.close();
      playOver.close();

    }
    catch (Exception me) {
    }
    // Only the constructor creates players, so these fields stay null for the life of this object,
    // and the run_* methods turn into no-ops.
    playDisparo = null;
    playExplosion = null;
    playNivel = null;
    playOver = null;
  }
  
  
  /**
   * Only stores the flag; it does not start or stop any player.
   */
  public void setsonido(boolean sonido)
  {
	  this.consonido  = sonido;
  }
  
  public boolean getsonido()
  {
	  return this.consonido;
  }
}
