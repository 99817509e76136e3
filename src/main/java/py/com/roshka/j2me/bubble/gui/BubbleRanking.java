/*
 * Shows the saved high scores in an implicit List with an empty title, one line per record.
 */
package py.com.roshka.j2me.bubble.gui;

import java.util.Vector;

import javax.microedition.lcdui.List;

import py.com.roshka.j2me.bubble.BubbleCrash;
import py.com.roshka.j2me.bubbleCrash.persister.BubblePersister;
import py.com.roshka.j2me.bubbleCrash.persister.BubbleRecord;

public class BubbleRanking extends List{
	
	private BubblePersister persister;
	public BubbleCrash midlet;

	public BubbleRanking( BubblePersister playerInfo , BubbleCrash midlet){
		
		super("", List.IMPLICIT );
		this.persister = playerInfo;	
		this.midlet = midlet;
	}
	
	/**
	 * Reads the records through getRanking, already sorted highest score first, and appends lines
	 * such as "1 - name - 120".
	 */
	public void cargar(){
		
		Vector rankingAux = persister.getRanking();
		BubbleRecord auxRecord;
		for( int i=0; i < rankingAux.size(); i++){
			
			auxRecord = (BubbleRecord)rankingAux.elementAt(i);
			append((i+1)+" - "+auxRecord.user+" - "+auxRecord.score,null);
		}
	}

}
