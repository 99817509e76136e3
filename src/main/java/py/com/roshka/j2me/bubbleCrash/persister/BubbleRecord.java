/*
 * Holds one ranking entry: the player name, the score and its record store id.
 */
package py.com.roshka.j2me.bubbleCrash.persister;

public class BubbleRecord {

	public int id;
	public String user;
	public int score;
	
	public BubbleRecord(){}
	
	public BubbleRecord( String user, int score ) {
		
		this.user = user;
		this.score = score;	
		
	}
}
