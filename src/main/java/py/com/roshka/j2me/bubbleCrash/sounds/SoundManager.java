package py.com.roshka.j2me.bubbleCrash.sounds;

/**
 * Tones of the game. The sonido flag says whether the player wants them on.
 */
public interface SoundManager {

  public void setsonido(boolean sonido);

  public boolean getsonido();

  public void run_beatles();

  public void run_disparo();

  public void run_explosion();

  public void run_nivel();

  public void run_over();

  public void stop();

  public void stop_all();
}
