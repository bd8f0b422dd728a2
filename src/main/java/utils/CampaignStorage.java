package utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * <p>
 * Title: CampaignStorage.java
 * </p>
 * <p>
 * Class untuk menyimpan informasi tentang mission yang sudah diselesaikan pada mode campaign.
 * </p>
 * <p>
 * Description: <i>Class</i> ini digunakan untuk menyimpan informasi tentang mission yang sudah diselesaikan. Informasi ini
 * disimpan ke dalam <i>Record Management System</i> sebagai nilai bilangan bulat. Untuk menyimpan informasi, kita
 * memanggil fungsi <i>saveMission(nomor_misi)</i> sedang untuk membaca membaca nilai yang sudah disimpan kita memanggil
 * fungsi <i>readSavedMission()</i>.
 * </p>
 */
public class CampaignStorage {

	/**
	 * Fungsi untuk menyimpan nilai campaign kedalam Record Management System.
	 * 
	 * @param currentMission
	 *            representasi indek dari mission yang sudah diselesaikan.
	 */
	public static void saveMission(int currentMission) {
		RecordStore rs = null;
		// Stays 0 when record 1 is missing, empty or holds 0. That case adds a placeholder record
		// below.
		int storageCheck = 0;
		// membuka RecordStore.
		try {
			rs = RecordStore.openRecordStore("CampaignStore", true);
		} catch (RecordStoreFullException e) {
			rs = null;
		} catch (RecordStoreNotOpenException e) {
			rs = null;
		} catch (RecordStoreException e) {
			rs = null;
		}

		if (rs != null) {
			// mengambil data yang sudah disimpan sebelumnya.
			try {
				byte[] arrData = rs.getRecord(1);
				// The library caps the length 3816 at the array length, so only the record's own
				// bytes are read.
				ByteArrayInputStream recordIn = new ByteArrayInputStream(arrData, 0, 3816);
				DataInputStream dataIn = new DataInputStream(recordIn);
				// A record shorter than four bytes throws EOFException, which is ignored here.
				storageCheck = dataIn.readInt();
			} catch (IOException e) {
			} catch (RecordStoreException e) {
			}

		}

		if (rs != null) {
			// menyimpan data pertama.
			if (storageCheck == 0) {
				try {
					// In a fresh store this empty record takes id 1, so the setRecord(1, ...)
					// below can overwrite it.
					rs.addRecord(null, 0, 0);
				} catch (RecordStoreException e) {
				}
			}

			ByteArrayOutputStream recordOut = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(recordOut);

			// menyimpan nilai.
			try {
				dataOut.writeInt(currentMission);
				// If record 1 does not exist, InvalidRecordIDException is caught next. It must
				// stay before RecordStoreException, its superclass.
				rs.setRecord(1, recordOut.toByteArray(), 0, recordOut.toByteArray().length);
				recordOut.reset();
			} catch (IOException e) {
			} catch (InvalidRecordIDException ridex) {

				try {
					// recordOut still holds the four bytes here, because reset() only runs after
					// setRecord succeeds.
					rs.addRecord(recordOut.toByteArray(), 0, recordOut.toByteArray().length);
				} catch (RecordStoreException e) {
				}

			} catch (RecordStoreException e) {
			}

		}

		// menutup Record Management System.
		if (rs != null) {
			try {
				rs.closeRecordStore();
				rs = null;
			} catch (RecordStoreException e) {

			}
		}

	}

	/**
	 * Fungsi untuk membaca informasi tentang mission yang sudah diselesaikan sebelumnya.
	 * 
	 * @return nilai yang representasi nomor mission yang sudah diselesaikan.
	 */
	public static int readSavedMission() {
		RecordStore rs = null;
		// Returned when the store cannot be opened or record 1 cannot be read. Opening with true
		// creates an empty store on the first call.
		int savedMission = -1;
		// membuka RecordStore.
		try {
			rs = RecordStore.openRecordStore("CampaignStore", true);
		} catch (RecordStoreFullException e) {
			rs = null;
		} catch (RecordStoreNotOpenException e) {
			rs = null;
		} catch (RecordStoreException e) {
			rs = null;
		}

		if (rs != null) {
			// mengambil data yang sudah disimpan sebelumnya.
			try {
				byte[] arrData = rs.getRecord(1);
				ByteArrayInputStream recordIn = new ByteArrayInputStream(arrData, 0, 3816);
				DataInputStream dataIn = new DataInputStream(recordIn);
				savedMission = dataIn.readInt();
			} catch (IOException e) {
			} catch (RecordStoreException e) {
			}

			// menutup Record Management System.
			try {
				rs.closeRecordStore();
				rs = null;
			} catch (RecordStoreException e) {
			}
		}
		return savedMission;
	}

}
