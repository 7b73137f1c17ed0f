/*
 * Persists an archive's id, display name and two more string fields as an archive record, written
 * and read as four UTF strings in a fixed order. When loading through the base class fails, all
 * fields are reset and a fresh id is built from the application's archive prefix and the game
 * archive's record id.
 */
package app.savedata;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class GameSave extends archive.ArchiveRecord {

	private String archiveId;

	private String archiveName;

	private String hash = "";
	private String token = "";

	private void resetState(boolean regenerateId) {
		archiveName = "";
		token = "";
		hash = "";
		if (regenerateId) {
			// The int cast truncates the record id, so prefix p with id 42.9 gives "p_42".
			archiveId = application.getArchivePrefix() + "_" + (int) gameArchive.getGameArchiveRecordID();
		}
	}

	@Override
	public boolean loadRecord() {
		boolean failed = !super.loadRecord();
		if (failed) {
			resetState(true);
		}
		return !failed;
	}

	@Override
	protected String getRecordKey() {
		return ".larder";
	}

	public void setArchiveName(String archiveName) {
		this.archiveName = archiveName;
		save();
	}

	public String getArchiveId() {
		return archiveId;
	}

	public String getArchiveName() {
		return archiveName;
	}

	@Override
	public void dispose() {
		super.dispose();
		archiveId = null;
		archiveName = null;
		hash = null;
		token = null;
	}

	@Override
	public void readFrom(DataInputStream input) throws Exception {
		// This order must match writeTo, or each later field would read back shifted.
		archiveId = input.readUTF();
		archiveName = input.readUTF();
		hash = input.readUTF();
		token = input.readUTF();
	}

	@Override
	public void writeTo(DataOutputStream output) throws Exception {
		output.writeUTF(archiveId);
		output.writeUTF(archiveName);
		output.writeUTF(hash);
		output.writeUTF(token);
	}
}
