package com.ixmetia.android.mydiary.accounts;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.HttpResponse;
import com.google.b.b.a.a_2;
import com.google.b.b.a.f;
import com.google.b.b.a.a.a;
import com.google.b.b.a.a.i;
import com.ixmetia.android.common.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

public final class DriveUtils {
	/**
	 * Collects every returned item, calling e() again while h() is non-null and non-empty; the
	 * whole list is held in memory before it is returned.
	 */
	public static List<a> listFiles(a_2 service) throws IOException {
		List<a> items = new ArrayList<a>();
		f files = service.i().a();
		// The query string built here is "'appfolder' in parents".
		files.c(String.format("'%s' in parents", "appfolder"));
		files.a("items(description,downloadUrl,id,modifiedDate,title)");
		files.a(1000);
		try {
			do {
				com.google.b.b.a.a.h children = files.e();
				items.addAll(children.a());
				files.d(children.e());
			} while (files.h() != null && files.h().length() > 0);

		} catch (IOException e) {
			// Failures are printed and then rethrown, so callers still receive the IOException.
			e.printStackTrace();
			throw e;
		}

		Logger.logDebug(String.format("GoogleDriveUtils.retrieveFiles: %d ", items.size()));
		for (a file : items) {
			Logger.logDebug(file.i() + " " + file.a());
		}

		return items;
	}

	/**
	 * Returns an empty string when e() is null or empty, or when the response stream is null;
	 * otherwise returns the whole stream as one string.
	 */
	public static String downloadFile(a_2 service, a file) throws IOException {
		Logger.logDebug(String.format("GoogleDriveUtils.downloadFile: %s ", file.i()));
		String content = "";
		if (file.e() != null && file.e().length() > 0) {
			HttpResponse response;
			try {
				com.google.api.client.http.GenericUrl url = new com.google.api.client.http.GenericUrl(file.e());
				response = service.d().buildGetRequest(url).execute();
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

	public static a insertFile(a_2 service, String title, String description,
			String content) throws IOException {
		Logger.logDebug(String.format("GoogleDriveUtils.insertFile: %s, %s",
				title, description));
		a body = new a();
		body.c(title);
		body.a(description);
		// insertFile and updateFile both label their content as application/json.
		body.b("application/json");
		body.a(Arrays.asList(new i().a("appfolder")));
		try {
			return service.i().a(body,
					ByteArrayContent.fromString("application/json", content)).e();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static void updateFile(a_2 service, a file, String content)
			throws IOException {
		Logger.logDebug(String.format("GoogleDriveUtils.updateFile: %s ", file.i()));
		try {
			service.i().a(file.f(), file,
					ByteArrayContent.fromString("application/json", content)).e();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static void deleteFile(a_2 service, a file) throws IOException {
		Logger.logDebug(String.format("GoogleDriveUtils.deleteFile: %s", file.i()));
		try {
			service.i().a(file.f()).e();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

}
