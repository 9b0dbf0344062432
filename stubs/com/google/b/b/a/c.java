/*
 * Stand-in for the Google Drive client's files resource (Drive.Files: list, insert, update,
 * delete), under the shrunken name the app's code uses. Here the files are kept on this machine:
 * in the folder named by the system property "drive.stub.dir" (default: "drive-stub" under
 * java.io.tmpdir), one subfolder per Google account (its name in lower case), so app instances
 * that point at the same folder and use the same account share their files as two devices share a
 * Drive. Each file is "<id>.properties" (title, description, mimeType, parents, modifiedDate) and
 * "<id>.content" (the bytes); both are replaced atomically on each write.
 */
package com.google.b.b.a;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.util.DateTime;
import com.google.b.b.a.a.a;
import com.google.b.b.a.a.i;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

public class c {
    static final String API_URL = "https://www.googleapis.com/drive/v2/files";

    private final a_2 service;

    c(a_2 service) {
        this.service = service;
    }

    /** list. */
    public f a() throws IOException {
        return new f(service);
    }

    /** insert(metadata, content): a new file with a new id. */
    public g<a> a(final a body, final ByteArrayContent content) throws IOException {
        return new g<a>(service) {
            @Override
            a run(File folder) throws IOException {
                return write(folder, UUID.randomUUID().toString().replace("-", ""), new Properties(), body, content);
            }
        };
    }

    /** update(id, metadata, content): the metadata set in body and the content replace the stored ones. */
    public g<a> a(final String fileId, final a body, final ByteArrayContent content) throws IOException {
        return new g<a>(service) {
            @Override
            a run(File folder) throws IOException {
                return write(folder, fileId, load(folder, fileId), body, content);
            }
        };
    }

    /** delete(id): removes the file for good. */
    public g<Void> a(final String fileId) throws IOException {
        return new g<Void>(service) {
            @Override
            Void run(File folder) throws IOException {
                load(folder, fileId);
                new File(folder, fileId + ".properties").delete();
                new File(folder, fileId + ".content").delete();
                return null;
            }
        };
    }

    static File folder(String account) throws IOException {
        String root = System.getProperty("drive.stub.dir",
                new File(System.getProperty("java.io.tmpdir"), "drive-stub").getPath());
        File folder = new File(root, account.toLowerCase(Locale.ROOT));
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        return folder;
    }

    /** All files of the folder, oldest modification first. */
    static List<a> list(File folder) throws IOException {
        List<a> files = new ArrayList<a>();
        String[] names = folder.list();
        if (names != null) {
            for (String name : names) {
                if (name.endsWith(".properties")) {
                    String id = name.substring(0, name.length() - ".properties".length());
                    try {
                        files.add(toFile(folder, id, load(folder, id)));
                    } catch (FileNotFoundException e) {
                        // deleted by another instance meanwhile
                    }
                }
            }
        }
        Collections.sort(files, (x, y) -> x.h().getValue() != y.h().getValue() ? Long.compare(x.h().getValue(), y.h().getValue()) : x.f().compareTo(y.f()));
        return files;
    }

    private static Properties load(File folder, String id) throws IOException {
        Properties record = new Properties();
        try (InputStream in = new FileInputStream(new File(folder, id + ".properties"))) {
            record.load(in);
        } catch (FileNotFoundException e) {
            throw new FileNotFoundException("404 Not Found: File not found: " + id);
        }
        return record;
    }

    private static a toFile(File folder, String id, Properties record) {
        List<i> parents = new ArrayList<i>();
        for (String parent : record.getProperty("parents", "").split(",")) {
            if (!parent.isEmpty()) {
                parents.add(new i().a(parent));
            }
        }
        return new a().setId(id)
                .c(record.getProperty("title"))
                .a(record.getProperty("description"))
                .b(record.getProperty("mimeType"))
                .a(parents)
                .setModifiedDate(new DateTime(Long.parseLong(record.getProperty("modifiedDate", "0"))))
                .setDownloadUrl(new File(folder, id + ".content").toURI().toString());
    }

    private static a write(File folder, String id, Properties record, a body, ByteArrayContent content) throws IOException {
        boolean isNew = record.isEmpty();
        put(record, "title", body.i() != null ? body.i() : isNew ? "Untitled" : null);
        put(record, "description", body.a());
        put(record, "mimeType", body.getMimeType() != null ? body.getMimeType() : content != null ? content.getType() : null);
        if (body.getParents() != null || isNew) {
            StringBuilder parents = new StringBuilder();
            for (i parent : body.getParents() != null ? body.getParents() : Collections.singletonList(new i().a("root"))) {
                parents.append(parents.length() > 0 ? "," : "").append(parent.getId());
            }
            record.setProperty("parents", parents.toString());
        }
        record.setProperty("modifiedDate", String.valueOf(System.currentTimeMillis()));

        if (content != null || isNew) {
            replace(new File(folder, id + ".content"), content != null ? content.getBytes() : new byte[0], null);
        }
        replace(new File(folder, id + ".properties"), null, record);
        return toFile(folder, id, record);
    }

    private static void put(Properties record, String key, String value) {
        if (value != null) {
            record.setProperty(key, value);
        }
    }

    /** Writes bytes or a record to a temporary file beside target, then moves it over target. */
    private static void replace(File target, byte[] bytes, Properties record) throws IOException {
        File temp = File.createTempFile(target.getName(), ".tmp", target.getParentFile());
        try {
            try (OutputStream out = new FileOutputStream(temp)) {
                if (record != null) {
                    record.store(out, null);
                } else {
                    out.write(bytes);
                }
            }
            Files.move(temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } finally {
            temp.delete();
        }
    }
}
