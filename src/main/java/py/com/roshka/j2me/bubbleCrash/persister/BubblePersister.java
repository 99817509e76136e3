/*
 * Keeps the top scores in the RMS record store "bubblepy", each record one UTF string
 * "user;score". readRecords rebuilds the ranking Vector from the store, and ordenarRecord sorts it
 * highest score first. getRanking, dignoDeRanking and save all run that pair before they use the
 * Vector. save takes usuario and lastScore, which callers set beforehand, and inserts them at the
 * rank dignoDeRanking finds. It then deletes the whole store and writes back at most MAX_RANKING
 * entries.
 */
package py.com.roshka.j2me.bubbleCrash.persister;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class BubblePersister{

	public final static int MAX_RANKING		= 5;
	private final static String RECORD_STORE 	= "bubblepy";

	public int lastScore;
	public String usuario;

	/**
	 * Shared working copy of the ranking: every read clears and refills it, and getRanking hands
	 * out this same object.
	 */
	private Vector ranking = new Vector();

	public BubblePersister() {
	}

	public void saveNewRecord(BubbleRecord record) {
		RecordStore rStore;
		ByteArrayOutputStream byteArrayOutputStream;
		DataOutputStream outputStream;
		byte[] data;

		rStore = null;
		try {

			rStore = RecordStore.openRecordStore( RECORD_STORE, true );
			byteArrayOutputStream = new ByteArrayOutputStream();
			outputStream = new DataOutputStream( byteArrayOutputStream );

			// Name and score are joined by ';' into one UTF string; readRecords splits it again at
			// the first ';'.
			outputStream.writeUTF( record.user + ";" + String.valueOf(record.score));

			outputStream.flush();
			data = byteArrayOutputStream.toByteArray();
			rStore.addRecord( data, 0, data.length );

			outputStream.close();
			byteArrayOutputStream.close();

			rStore.closeRecordStore();

		} catch( RecordStoreFullException e ) {
			e.printStackTrace();
		} catch( RecordStoreNotFoundException e ) {
			e.printStackTrace();
		} catch( RecordStoreException e ) {
			e.printStackTrace();
		} catch( IOException e ) {
			e.printStackTrace();
		}
	}

	public void deleteRecordStore(){
		try{
			RecordStore.deleteRecordStore( RECORD_STORE );

		}catch( RecordStoreNotFoundException e ){
		}catch( RecordStoreException e ) {
		}
	}

	/**
	 * Swaps any later entry with a higher score into slot i, which leaves scores in descending
	 * order; for example, [30, 90, 50] becomes [90, 30, 50] and then [90, 50, 30]. Equal scores
	 * are never swapped.
	 */
	public void ordenarRecord(){
		BubbleRecord b1;
		BubbleRecord b2;

		for(int i = 0; i < ranking.size() -1; i++){
			for(int j = i +1; j < ranking.size(); j++){

				b1 = (BubbleRecord) ranking.elementAt(i);
				b2 = (BubbleRecord) ranking.elementAt(j);

				if(b2.score > b1.score){
					ranking.setElementAt(b2, i);
					ranking.setElementAt(b1, j);
				}
			}
		}
	}

	public void readRecords(){
		RecordEnumeration re	= null;
		RecordStore rStore 	= null;
		BubbleRecord record;
		int recordID;
		byte[] byteRecord;
		String text;

		ByteArrayInputStream bais = null;
		DataInputStream dataStream = null;

		try{
			rStore = RecordStore.openRecordStore( RECORD_STORE, true );
			// Clearing first makes the Vector mirror the store instead of growing on each call.
			ranking.removeAllElements();

			re = rStore.enumerateRecords( null, null, false );
			while( re.hasNextElement() ) {

				record = new BubbleRecord();

				recordID = re.nextRecordId();
				byteRecord = rStore.getRecord( recordID );

				try{
					bais = new ByteArrayInputStream( byteRecord );
					dataStream = new DataInputStream( bais );

					text = dataStream.readUTF();

					record.id = recordID;

					int index = text.indexOf( ';' );
					String name = text.substring(0, index );

					try{
						index = text.indexOf(';');
						// If the name contains ';', part of it ends up in the score text, which
						// fails to parse. The score is then 0, and user stays null because it is
						// set only after parsing succeeds.
						record.score = Integer.parseInt( text.substring(index+1, text.length() ) );
						record.user = name;

					}catch( NumberFormatException e ) {
						record.score = 0;
					}

					ranking.addElement( record );

				} catch( IOException e ) {
				} finally {
					try {
						if( dataStream != null ) {
							dataStream.close();
						}
						if( bais != null ) {
							bais.close();
						}
					} catch( IOException e ) {
						e.printStackTrace();
					}
				}
			}
			re.destroy();
		} catch( RecordStoreFullException e ) {
			e.printStackTrace();
		} catch( RecordStoreNotFoundException e ) {

			e.printStackTrace();
		} catch( RecordStoreException e ) {
			e.printStackTrace();
		} finally {
			if( rStore != null ) {
				try {
					rStore.closeRecordStore();
				} catch( RecordStoreNotOpenException e ) {
					e.printStackTrace();
				} catch( RecordStoreException e ) {
					e.printStackTrace();
				}
			}
		}
	}


	public int dignoDeRanking(){

		readRecords();
		ordenarRecord();

		BubbleRecord record;
		int i;
		int n;
		// Walks from the lowest score upward and stops at the first entry that beats lastScore;
		// the result is the slot just after it. For example, scores [90, 50, 30] with lastScore 60
		// stop at 90 and return 1. lastScore 50 also returns 1, ahead of the equal score. An empty
		// ranking returns 0.
		for(i = ranking.size() - 1; i >= 0; i--){

			record = (BubbleRecord)ranking.elementAt(i);
			if(lastScore < record.score){
				break;
			}
		}
		n = i +1;
		return n;
	}

	public void save(){
		readRecords();
		ordenarRecord();
		BubbleRecord record = new BubbleRecord( usuario , lastScore );

		// n is never below 0, so a score lower than all others lands at the end and is written
		// back only if it still falls within MAX_RANKING.
		int n = dignoDeRanking();
		if( n >= 0){
			if(n < ranking.size() && n >= 0)
				ranking.insertElementAt(record, n);
			else
				ranking.addElement( record );

			// The store is emptied and rewritten so it holds only the top MAX_RANKING entries, in
			// ranking order.
			deleteRecordStore();

			for( int i = 0; i < ranking.size() && i < MAX_RANKING; i++)
				saveNewRecord((BubbleRecord)ranking.elementAt(i));

		}

	}

	public Vector getRanking(){
		readRecords();
		ordenarRecord();
		return ranking;
	}



}
