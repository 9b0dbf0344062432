package com.ixmetia.android.mydiary.accounts;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.HttpResponse;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.ParentReference;
import com.ixmetia.android.common.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

public final class DriveUtils {
	/**
	 * Collects every returned item, calling execute() again while getPageToken() is non-null and
	 * non-empty; the whole list is held in memory before it is returned.
	 */
	public static List<File> listFiles(Drive service) throws IOException {
		List<File> items = new ArrayList<File>();
		Drive.Files.List files = service.files().list();
		// The query string built here is "'appfolder' in parents".
		files.setQ(String.format("'%s' in parents", "appfolder"));
		files.setFields("items(description,downloadUrl,id,modifiedDate,title)");
		files.setMaxResults(1000);
		try {
			do {
				com.google.api.services.drive.model.FileList children = files.execute();
				items.addAll(children.getItems());
				files.setPageToken(children.getNextPageToken());
			} while (files.getPageToken() != null && files.getPageToken().length() > 0);

		} catch (IOException e) {
			// Failures are printed and then rethrown, so callers still receive the IOException.
			e.printStackTrace();
			throw e;
		}

		Logger.logDebug(String.format("GoogleDriveUtils.retrieveFiles: %d ", items.size()));
		for (File file : items) {
			Logger.logDebug(file.getTitle() + " " + file.getDescription());
		}

		return items;
	}

	/**
	 * Returns an empty string when getDownloadUrl() is null or empty, or when the response stream is
	 * null; otherwise returns the whole stream as one string.
	 */
	public static String downloadFile(Drive service, File file) throws IOException {
		Logger.logDebug(String.format("GoogleDriveUtils.downloadFile: %s ", file.getTitle()));
		String content = "";
		if (file.getDownloadUrl() != null && file.getDownloadUrl().length() > 0) {
			HttpResponse response;
			try {
				com.google.api.client.http.GenericUrl url = new com.google.api.client.http.GenericUrl(file.getDownloadUrl());
				response = service.getRequestFactory().buildGetRequest(url).execute();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
			InputStream is = response.getContent();
			if (is != null) {
				Scanner s = new Scanner(is);
				// The \A delimiter matches only at the start of input, so next() returns the
				// entire stream as a single token. An empty stream has no token and gives "".
				content = s.useDelimiter("\\A").hasNext() ? s.next() : "";
				s.close();
			}
		}
		return content;
	}

	public static File insertFile(Drive service, String title, String description,
			String content) throws IOException {
		Logger.logDebug(String.format("GoogleDriveUtils.insertFile: %s, %s",
				title, description));
		File body = new File();
		body.setTitle(title);
		body.setDescription(description);
		// insertFile and updateFile both label their content as application/json.
		body.setMimeType("application/json");
		body.setParents(Arrays.asList(new ParentReference().setId("appfolder")));
		try {
			return service.files().insert(body,
					ByteArrayContent.fromString("application/json", content)).execute();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static void updateFile(Drive service, File file, String content)
			throws IOException {
		Logger.logDebug(String.format("GoogleDriveUtils.updateFile: %s ", file.getTitle()));
		try {
			service.files().update(file.getId(), file,
					ByteArrayContent.fromString("application/json", content)).execute();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static void deleteFile(Drive service, File file) throws IOException {
		Logger.logDebug(String.format("GoogleDriveUtils.deleteFile: %s", file.getTitle()));
		try {
			service.files().delete(file.getId()).execute();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

}
