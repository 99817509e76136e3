package py.com.roshka.j2me.bubbleCrash.sounds;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.ToneControl;

public class SoundManagerIMPL implements SoundManager {

  public void stop() {
  }

  private Player play1;
  private Player play2;
  private Player play3;
  private Player play4;
  private byte[] sequence1 = null;
  private byte[] sequence2 = null;
  private byte[] sequence3 = null;
  private byte[] sequence4 = null;

  private boolean consonido;
  
  public SoundManagerIMPL() {
	  int bpm = 30;

	  // Each sequence is VERSION 1, volume 100, then (note, duration) byte pairs.
	  sequence1 = new byte[]{
		      ToneControl.VERSION, 1,
		      ToneControl.SET_VOLUME, (byte) (100), //we set the volume of this sequence.
		      /*D*/
		      (byte) 74, (byte) 8,
		    };
  
	sequence2 = new byte[]{
		  
		      ToneControl.VERSION, 1,
		      ToneControl.SET_VOLUME, (byte) (100), //we set the volume of this sequence.
		      
		      /*E*/
		      (byte) 76, (byte) 5,
		      
		      /*C1*/
		      (byte) 72, (byte) 5,
		      
		      /*E*/
		      (byte) 76, (byte) 5,
		    };
	
	sequence3 = new byte[]{
		  
		      ToneControl.VERSION, 1,
		      ToneControl.SET_VOLUME, (byte) (100), //we set the volume of this sequence.
		      
		      (byte) 70, (byte) 15,
		      (byte) 69, (byte) 5,
		      (byte) 80, (byte) 15,
		    };
	
	  sequence4 = new byte[]{
			  
		      ToneControl.VERSION, 1,
		      ToneControl.SET_VOLUME, (byte) (100), //we set the volume of this sequence.
		      
		      (byte) 77, (byte) 15,
              /*C sostenido*/
		      (byte) 73, (byte) 5,
		      (byte) 77, (byte) 15,
		      (byte) 72, (byte) 5,
		    };
    // Each player is realized and loaded once here, so the run methods only call start(). A
    // failure leaves that player null and its sound silent.
    try {
      play1 = Manager.createPlayer("device://tone");
      play1.realize();
      ((ToneControl) play1.getControl("ToneControl")).setSequence(sequence1);
      // Plays the sequence once per start().
      play1.setLoopCount(1);
    }
    catch (Exception e) {
    }
    try {
        play2 = Manager.createPlayer("device://tone");
        play2.realize();
        ((ToneControl) play2.getControl("ToneControl")).setSequence(sequence2);
        play2.setLoopCount(1);
      }
      catch (Exception e) {
      }
      try {
          play3 = Manager.createPlayer("device://tone");
          play3.realize();
          ((ToneControl) play3.getControl("ToneControl")).setSequence(sequence3);
          play3.setLoopCount(1);
        }
        catch (Exception e) {
        }
        try {
            play4 = Manager.createPlayer("device://tone");
            play4.realize();
            ((ToneControl) play4.getControl("ToneControl")).setSequence(sequence4);
            play4.setLoopCount(1);
          }
          catch (Exception e) {
          }

  }

  public void run_beatles() {
  }
  /**
   * A null player throws inside the try and is swallowed, so the call just plays nothing.
   */
  public void run_over() {
	    try {
	     play4.start();

	    }
	    catch (Exception e) {
	    }
	    Runtime.getRuntime().gc();
	  }

  public void run_disparo()
  {

	    try {
	     play1.start();
	     

	    }
	    catch (Exception e) {
	    }
	    Runtime.getRuntime().gc();
  }
  
  public void run_explosion()
  {
	    try {
		     play2.start();	    
	    }
	    catch (Exception e) {
	    }
	    Runtime.getRuntime().gc();

  }
  public void run_nivel()
  {
		    try {
			     play3.start();	    
		    }
		    catch (Exception e) {
		    }
		    Runtime.getRuntime().gc();
  }
  public void stop_all() {
    try {

      // close() stops a player and releases it. If one close() throws, the remaining players are
      // not closed, but all four are still cleared below.
      play1.close();
      play2.close();
      play3.close();
      play4.close();

    }
    catch (Exception me) {
    }
    // After this, every run method plays nothing until a new instance is built.
    play1 = null;
    play2 = null;
    play3 = null;
    play4 = null;
  }
  
  
  /**
   * Only stored; the run methods play regardless of this flag.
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
