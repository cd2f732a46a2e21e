/*
 * Integration tests for audio files. Files are either uploaded to BaseMediaFileAction over HTTP or
 * placed by hand under target/base/base/audio with a matching row. The tests check the JSON
 * replies, the stored rows and the files on disk. saved writes a small file and saves a
 * BaseMediaFile with path /base/audio/<name>, the same folder uploads use. That lets delete, edit
 * and lookup calls treat both kinds alike. seeded finds the alarm sound row through its init code;
 * several tests use it as the record that must survive deletion.
 */
package com.zk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URI;
import java.net.http.HttpRequest;
import java.nio.file.Files;

import org.codehaus.jettison.json.JSONObject;
import org.junit.Test;

import com.zk.base.biz.IBaseMediaFileBiz;
import com.zk.base.entity.BaseMediaFile;
import com.zk.base.init.db.BaseMediaFileInit;
import com.zk.base.web.BaseMediaFileAction;
import com.zk.test.WebTest;

/**
 * Media files: BaseMediaFileAction over HTTP (uploads land in the web root under /base/audio), BaseMediaFileBiz and
 * the seeded alarm sound.
 */
public class BaseMediaFileIT extends WebTest {

	private IBaseMediaFileBiz files() {
		return bean(IBaseMediaFileBiz.class);
	}

	/**
	 * Posts the file under form field upload to baseMediaFileAction!<action>.action and parses the
	 * JSON reply. Extra params come as name, value pairs.
	 */
	private JSONObject uploadFile(String action, String name, byte[] data, String... params) throws Exception {
		return new JSONObject(upload("baseMediaFileAction!" + action + ".action", "upload", name, data, params));
	}

	// a file in the web root and its row
	private BaseMediaFile saved(String name) throws Exception {
		// A stored path /base/audio/x is read from target/base/base/audio/x, so this file is where
		// the action expects it.
		File file = new File("target/base/base/audio/" + name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "RIFF".getBytes());
		BaseMediaFile f = new BaseMediaFile(name, "/base/audio/" + name, "1KB", "wav", null);
		files().save(f);
		return f;
	}

	private BaseMediaFile seeded() {
		// Assumes the seed ran: get(0) throws if no row has this init code.
		return files().findBy("initCode", BaseMediaFileInit.INIT_CODE_MEDIA_FILE).get(0);
	}

	@Test
	public void initSeedsServedAlarmSound() throws Exception {
		BaseMediaFile alarm = seeded();
		assertEquals("Alarm", alarm.getName());
		assertEquals("/public/media/sound/alarm.wav", alarm.getPath());
		// The seeded sound is served from the public media folder, not from the audio upload
		// folder.
		assertTrue(get("public/media/sound/alarm.wav").startsWith("RIFF"));
	}

	@Test
	public void saveUploadFileKeepsTemporaryFileInWebRoot() throws Exception {
		// The msg field holds a JSON string of its own, so it is parsed a second time.
		JSONObject msg = new JSONObject(uploadFile("saveUploadFile", "first.wav", "WAVE-1".getBytes()).getString("msg"));
		String first = msg.getString("path");
		assertTrue(first.matches("/base/audio/\\d+\\.wav"));
		assertEquals("first.wav", msg.getString("name"));
		// The size is given in whole kilobytes: the six bytes of WAVE-1 give 0KB.
		assertEquals("0KB", msg.getString("size"));
		assertEquals("wav", msg.getString("suffix"));
		assertEquals("WAVE-1", get(first.substring(1)));
		// a new upload replaces the temporary file (delPath); a taken name is shown as a time
		saved("taken.mp3");
		// delPath names the previous temporary file, which this upload removes. taken.mp3 is
		// already a record, so the returned name is digits followed by .mp3.
		msg = new JSONObject(uploadFile("saveUploadFile", "taken.mp3", "MP3".getBytes(), "delPath", first).getString("msg"));
		assertTrue(msg.getString("path").endsWith(".mp3"));
		assertTrue(msg.getString("name").matches("\\d+\\.mp3"));
		assertFalse(new File("target/base" + first).exists());
	}

	@Test
	public void uploadsRefuseLongNameEmptyFileAndOtherType() throws Exception {
		// The name here is 35 characters long including .wav, over the limit of 30.
		assertEquals("The file name may have at most 30 characters",
				uploadFile("saveUploadFile", "a-name-longer-than-thirty-chars.wav", "x".getBytes()).getString("msg"));
		assertEquals("The file must not be empty or larger than 10 MB",
				uploadFile("saveUploadFile", "empty.wav", new byte[0]).getString("msg"));
		// A .txt file is refused with ret 400.
		JSONObject ret = uploadFile("saveUploadFile", "notes.txt", "x".getBytes());
		assertEquals("400", ret.getString("ret"));
		assertEquals("Only mp3 and wav files are allowed", ret.getString("msg"));
		// saveUploadFileToServerAndDB applies the same size and type checks.
		assertEquals("The file must not be empty or larger than 10 MB",
				uploadFile("saveUploadFileToServerAndDB", "empty.wav", new byte[0]).getString("msg"));
		assertEquals("Only mp3 and wav files are allowed",
				uploadFile("saveUploadFileToServerAndDB", "notes.txt", "x".getBytes()).getString("msg"));
	}

	@Test
	public void saveUploadFileToServerAndDBSavesRowAndFile() throws Exception {
		String msg = uploadFile("saveUploadFileToServerAndDB", "stored.wav", "WAVE-2".getBytes()).getString("msg");
		// The reply is ok, followed by the new id, so the id starts at index 3.
		assertTrue(msg.startsWith("ok,"));
		BaseMediaFile f = files().get(Integer.valueOf(msg.substring(3)));
		assertEquals("stored.wav", f.getName());
		assertEquals("wav", f.getSuffix());
		assertEquals("WAVE-2", get(f.getPath().substring(1)));
	}

	@Test
	public void isFileNameRepeatIgnoresTheFileItself() throws Exception {
		BaseMediaFile f = saved("repeat.wav");
		// true means the name is free. fileId leaves out the row being edited, so that row's own
		// name counts as free.
		assertEquals("false", post("baseMediaFileAction!isFileNameRepeat.action", "fileName", "repeat.wav"));
		assertEquals("true", post("baseMediaFileAction!isFileNameRepeat.action", "fileName", "repeat.wav", "fileId",
				f.getId().toString()));
		assertEquals("true", post("baseMediaFileAction!isFileNameRepeat.action", "fileName", "unused.wav"));
		// A name with a quote must be answered like any other name.
		assertEquals("true", post("baseMediaFileAction!isFileNameRepeat.action", "fileName", "o'clock.wav"));
	}

	@Test
	public void deleteCatchFileDeletesButNotOutsideTheFolder() throws Exception {
		File file = new File("target/base/base/audio/catch.wav");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "x".getBytes());
		// This path has a .. segment and is refused, although it resolves to the same file.
		post("baseMediaFileAction!deleteCatchFile.action", "delPath", "base/audio/../audio/catch.wav");
		assertTrue(file.exists());
		post("baseMediaFileAction!deleteCatchFile.action", "delPath", "base/audio/catch.wav");
		assertFalse(file.exists());
		// a file that a record uses is no temporary file
		BaseMediaFile kept = saved("kept.wav");
		// A path used by a saved record is not deleted.
		post("baseMediaFileAction!deleteCatchFile.action", "delPath", kept.getPath());
		assertTrue(new File("target/base" + kept.getPath()).exists());
	}

	@Test
	public void editSavesTheFile() throws Exception {
		BaseMediaFile f = saved("edit.wav");
		// The edit posts every field. Name and size change; the path is posted unchanged.
		post("baseMediaFileAction!edit.action", "baseMediaFile.id", f.getId().toString(), "baseMediaFile.name", "edited.wav",
				"baseMediaFile.path", f.getPath(), "baseMediaFile.size", "2KB", "baseMediaFile.suffix", "wav");
		f = files().get(f.getId());
		assertEquals("edited.wav", f.getName());
		assertEquals("2KB", f.getSize());
	}

	@Test
	public void delKeepsSeededFileAndRemovesOthersWithTheirFile() throws Exception {
		BaseMediaFile f = saved("del.wav");
		// Ids are joined by commas. A seeded id anywhere in the list makes the action answer 500
		// with the initial-data message.
		JSONObject ret = new JSONObject(post("baseMediaFileAction!del.action", "ids", f.getId() + "," + seeded().getId()));
		assertEquals("500", ret.getString("ret"));
		assertEquals("Initial data cannot be deleted", ret.getString("msg"));
		assertEquals("ok", new JSONObject(post("baseMediaFileAction!del.action", "ids", f.getId().toString())).getString("ret"));
		assertNull(files().get(f.getId()));
		assertFalse(new File("target/base/base/audio/del.wav").exists());
	}

	@Test
	public void getAllListsMatchingFiles() throws Exception {
		JSONObject page = new JSONObject(post("baseMediaFileAction!getAll.action", "baseMediaFile.name", "Alarm"));
		// The name filter matches only the seeded row here, so total is 1.
		assertEquals(1, page.getInt("total"));
		assertEquals("/public/media/sound/alarm.wav", page.getJSONArray("rows").getJSONObject(0).getString("path"));
		// served as JSON, so a browser shows stored text as text
		assertEquals("application/json;charset=utf-8", send(HttpRequest.newBuilder(URI.create(BASE + "baseMediaFileAction!getAll.action")))
				.headers().firstValue("Content-Type").get().toLowerCase());
	}

	@Test
	public void getByIdShowsEditPage() throws Exception {
		String page = get("baseMediaFileAction!getById.action?id=" + seeded().getId());
		assertTrue(page.contains("name=\"baseMediaFile.name\" value=\"Alarm\""));
		assertTrue(page.contains("href=\"/public/media/sound/alarm.wav\""));
	}

	@Test
	public void treeJsonListsFiles() throws Exception {
		JSONObject tree = new JSONObject(get("baseMediaFileAction!getBaseMediaFileTreeJSON.action"));
		// The root node has id 0, and the files are its children under item, each with id and
		// text.
		assertEquals(0, tree.getInt("id"));
		assertTrue(tree.getJSONArray("item").toString().contains("{\"id\":" + seeded().getId() + ",\"text\":\"Alarm\""));
	}

	@Test
	public void getFileWebUrlAnswersPath() throws Exception {
		assertEquals("/public/media/sound/alarm.wav", new JSONObject(
				post("baseMediaFileAction!getFileWebUrl.action", "fileId", seeded().getId().toString())).getString("msg"));
	}

	@Test
	public void filterOperateByDstimeLocksSeededFile() {
		BaseMediaFileAction action = new BaseMediaFileAction();
		// Returns false for the seeded init code, which locks that row against changes, and true
		// for any other code.
		assertFalse(action.filterOperateByDstime(new Object[] { BaseMediaFileInit.INIT_CODE_MEDIA_FILE }));
		assertTrue(action.filterOperateByDstime(new Object[] { "other" }));
	}

	@Test
	public void bizSaveRenamesDuplicateName() throws Exception {
		saved("twice.wav");
		// The second save of the same name stores twice- followed by digits and .wav.
		BaseMediaFile second = saved("twice.wav");
		assertTrue(second.getName().matches("twice-\\d+\\.wav"));
	}

	@Test
	public void bizGetBaseMediaFileSelectsOrUploads() throws Exception {
		BaseMediaFile temp = saved("temp.wav");
		// With select, the call returns the stored file with the given id and removes the file of
		// the first argument.
		BaseMediaFile chosen = files().getBaseMediaFile(temp, "select", seeded().getId());
		assertEquals("Alarm", chosen.getName());
		assertFalse(new File("target/base/base/audio/temp.wav").exists());
		BaseMediaFile up = new BaseMediaFile("up.wav", "/base/audio/up.wav", "1KB", "wav", null);
		// With upload, the call saves the given object and returns it, so it then has an id that
		// get can load.
		assertEquals(up, files().getBaseMediaFile(up, "upload", null));
		assertEquals("up.wav", files().get(up.getId()).getName());
	}
}
