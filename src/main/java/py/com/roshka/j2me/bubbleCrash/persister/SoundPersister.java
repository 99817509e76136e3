/*
 * Keeps one integer setting in an RMS record store, saved as a UTF string in record 1, and reads
 * it back, using 1 as the default. Both methods open the store with create set to true, so either
 * one can be called first. setSonido adds the record on the first save and overwrites it on later
 * saves.
 */
package py.com.roshka.j2me.bubbleCrash.persister;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class SoundPersister {
	  private static final String RECORD_SONIDO = "bubblesound";
	  
	  public int getSonido(){
		  RecordStore recordStore = null;
		  // Stays 1 when the store is empty, when the text is not a number, or when an RMS or IO
		  // error occurs.
		  int result = 1;
		  try {
			recordStore = RecordStore.
			  openRecordStore(RECORD_SONIDO, true);
			if (recordStore.getNumRecords() != 0) {
			  // RMS record IDs start at 1, and setSonido only adds a record to an empty store, so
			  // the saved value is always record 1.
			  byte[] b =  recordStore.getRecord(1);
			  ByteArrayInputStream bais = null;
			  DataInputStream dis = null;
			  try {
				bais = new ByteArrayInputStream(b);
				dis = new DataInputStream(bais);
				String sonido = dis.readUTF();
				try{
					// For example, a stored "0" gives 0, while text such as "abc" falls back to 1.
					result = Integer.parseInt(sonido);
				}catch (NumberFormatException e) {
					result = 1;
				}
				dis.close();
				bais.close();
			  } catch (IOException e) {
			    e.printStackTrace();
			  }
			}
			recordStore.closeRecordStore();
		  } catch (RecordStoreFullException e) {
		    e.printStackTrace();
		  } catch (RecordStoreNotFoundException e) {
		    e.printStackTrace();
		  } catch (RecordStoreException e) {
		    e.printStackTrace();
		  }
		return result;
	  }
	  
	  public void setSonido(int sonido)
	  {
		  RecordStore recordStore = null;
		  try {
		    recordStore = RecordStore.openRecordStore(RECORD_SONIDO, true);
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    DataOutputStream dos = new DataOutputStream(baos);
		    // Saved as text, with 0 written as "0" plus readUTF's two-byte length prefix, so
		    // getSonido can parse it back.
		    dos.writeUTF(String.valueOf(sonido));
		    dos.flush();

		    byte[] b = baos.toByteArray();
		    // Replacing record 1 once it exists keeps the store at a single record across repeated
		    // saves.
		    if (recordStore.getNumRecords() != 0) {
		      recordStore.setRecord(1, b, 0, b.length);
		    } else {
		      recordStore.addRecord(b, 0, b.length);
		    }

		    dos.close();
		    baos.close();
		    recordStore.closeRecordStore();
		  } catch (RecordStoreFullException e) {
		    e.printStackTrace();
		  } catch (RecordStoreNotFoundException e) {
		    e.printStackTrace();
		  } catch (RecordStoreException e) {
		    e.printStackTrace();
		  } catch (IOException e) {
		    e.printStackTrace();
		  }
	  }
}
