/*
 * Wraps a named MIDP record store that holds one value per record. open must be called first to
 * set rs. After that, values are encoded with DataOutputStream into new or existing records and
 * read back as an int or a UTF string. Store and encoding errors are swallowed, so a failure shows
 * up only as an unchanged record or a default result.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStorage {
	private RecordStore rs = null;
	private String rsName = "";

	public RecordStorage(final String n) {
		this.rsName = n;
	}

	/**
	 * recordType selects the encoding: 0 for byte, 1 for int, 2 for long, 3 for UTF string. The
	 * other value arguments are ignored, and any other type writes an empty record. The new bytes
	 * replace the record with that ID.
	 */
	public final void updateRecord(final byte _byte, final int _int, final long _long,
			final String _string, final int recordID, final byte recordType) {
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		final DataOutputStream dos = new DataOutputStream(bos);

		try {
			switch (recordType) {
			case 0:
				dos.writeByte(_byte);
				break;
			case 1:
				dos.writeInt(_int);
				break;
			case 2:
				dos.writeLong(_long);
				break;
			case 3:
				dos.writeUTF(_string);
				break;
			}
		} catch (final IOException e) {
		}

		final byte[] data = bos.toByteArray();

		try {
			this.rs.setRecord(recordID, data, 0, data.length);
		} catch (final RecordStoreException e) {
		}
	}

	public final void appendRecord(final byte _byte, final int _int, final long _long,
			final String _string, final byte recordType) {
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		final DataOutputStream dos = new DataOutputStream(bos);

		try {
			switch (recordType) {
			case 0:
				dos.writeByte(_byte);
				break;
			case 1:
				dos.writeInt(_int);
				break;
			case 2:
				dos.writeLong(_long);
				break;
			case 3:
				dos.writeUTF(_string);
				break;
			}
		} catch (final IOException e) {
		}

		final byte[] data = bos.toByteArray();

		try {
			this.rs.addRecord(data, 0, data.length);
		} catch (final RecordStoreException e) {
		}
	}

	/**
	 * Returns 0 if the record cannot be fetched or holds fewer than four bytes; record IDs start
	 * at 1, as in RMS.
	 */
	public final int readInt(final byte id) {
		int intValue = 0;

		try {
			final ByteArrayInputStream bais = new ByteArrayInputStream(this.rs
					.getRecord(id));
			final DataInputStream dis = new DataInputStream(bais);
			try {
				intValue = dis.readInt();
			} catch (final IOException e) {
			}
		} catch (final RecordStoreException e) {
		}

		return intValue;
	}

	/**
	 * Returns an empty string if the record cannot be fetched or cannot be decoded with readUTF.
	 */
	public final String readString(final byte id) {
		String strValue = "";

		try {
			final ByteArrayInputStream bais = new ByteArrayInputStream(this.rs
					.getRecord(id));
			final DataInputStream dis = new DataInputStream(bais);
			try {
				strValue = dis.readUTF();
			} catch (final IOException e) {
			}
		} catch (final RecordStoreException e) {
		}

		return strValue;
	}

	/**
	 * If _create is false and the store does not exist, rs keeps its previous value.
	 */
	public final void open(final boolean _create) {
		try {
			this.rs = RecordStore.openRecordStore(this.rsName, _create);
		} catch (final RecordStoreException e) {
		}
	}

	public final void close() {
		try {
			this.rs.closeRecordStore();
		} catch (final RecordStoreException e) {
		}
	}

	/**
	 * Catches every exception, so it also returns 0 before open has succeeded.
	 */
	public final int getRecordCount() {
		int count = 0;
		try {
			count = this.rs.getNumRecords();
		} catch (final Exception e) {
		}
		return count;
	}
}
