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
 * Title: ScoreStorage.java
 * </p>
 * <p>
 * Class untuk menyimpan informasi tentang skor tertinggi permainan.
 * </p>
 * <p>
 * Description: <i>Class</i> ini digunakan untuk menyimpan informasi tentang skor yang di peroleh pemain.
 * Informasi ini disimpan ke dalam <i>Record Management System</i> sebagai pasangan nilai bilangan bulat. Untuk menyimpan
 * informasi, kita memanggil fungsi <i>saveScore(skor,level_terakhir)</i> sedang untuk membaca membaca nilai yang sudah
 * disimpan kita memanggil fungsi <i>readScore()</i> yang akan mengembalikan sejumlah nilai berupa skor dan level yang
 * pernah dicapai oleh pemain.
 * </p>
 */
public class ScoreStorage {

	/**
	 * Fungsi untuk menyimpan nilai skor dan level yang dicapai kedalam Record Management System.
	 * 
	 * @param currentScore
	 *            skor permainan terakhir yang dimainkan
	 * @param currentLevel
	 *            level terakhir yang dimainkan
	 */
	public static void saveScore(int currentScore, int currentLevel) {
		RecordStore rs = null;
		// Stays 0 when nothing readable is stored, so the first save needs a score above 0.
		int last_score = 0;
		// membuka RecordStore.
		try {
			rs = RecordStore.openRecordStore("HighScore", true);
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
				last_score = dataIn.readInt();
			} catch (IOException e) {
			} catch (RecordStoreException e) {
			}

		}

		// Only a higher score overwrites the stored one, and the level is saved only together with
		// a new best score.
		if (rs != null && last_score < currentScore) {
			// menyimpan data pertama kali.
			if (last_score == 0) {
				try {
					// In a fresh store these two empty records take ids 1 and 2 for the setRecord
					// calls below.
					rs.addRecord(null, 0, 0);
					rs.addRecord(null, 0, 0);
				} catch (RecordStoreException e) {
				}

			}

			ByteArrayOutputStream recordOut = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(recordOut);

			// menyimpan nilai.
			try {
				dataOut.writeInt(currentScore);
				rs.setRecord(1, recordOut.toByteArray(), 0, recordOut.toByteArray().length);
				// Without this reset, record 2 would hold both score and level, and reading it
				// would return the score.
				recordOut.reset();
				dataOut.writeInt(currentLevel);
				rs.setRecord(2, recordOut.toByteArray(), 0, recordOut.toByteArray().length);
			} catch (IOException e) {
			} catch (InvalidRecordIDException ridex) {

				// If setRecord(1, ...) failed, recordOut still holds the score bytes. The two adds
				// become records 1 and 2 when the store held no records before.
				try {
					rs.addRecord(recordOut.toByteArray(), 0, recordOut.toByteArray().length);
					recordOut.reset();
					dataOut.writeInt(currentLevel);
					rs.addRecord(recordOut.toByteArray(), 0, recordOut.toByteArray().length);
				} catch (IOException e) {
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
	 * Fungsi untuk membaca nilai skor dan level terakhir yang dicapai
	 * 
	 * @return nilai array integer yang mengandung skor dan level
	 */
	public static int[] readScore() {
		RecordStore rs = null;
		// Defaults to {0, 0} when nothing is stored. If record 2 cannot be read, results[1] stays
		// 0 while the score is kept.
		int[] results = new int[2];
		// membuka RecordStore.
		try {
			rs = RecordStore.openRecordStore("HighScore", true);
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
				// The library caps 3816 at the array length. Each record holds one four-byte int.
				ByteArrayInputStream recordIn = new ByteArrayInputStream(arrData, 0, 3816);
				DataInputStream dataIn = new DataInputStream(recordIn);
				results[0] = dataIn.readInt();
				arrData = rs.getRecord(2);
				ByteArrayInputStream recordIn1 = new ByteArrayInputStream(arrData, 0, 3816);
				DataInputStream dataIn1 = new DataInputStream(recordIn1);
				results[1] = dataIn1.readInt();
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
		return results;
	}

}
