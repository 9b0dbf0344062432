/*
 * Stand-in for the Google Drive client's service class (Drive, API v2). Here it hands out its
 * request factory and the files resource (Files), whose requests work on a folder on this machine
 * instead of Google Drive; see Files.
 */
package com.google.api.services.drive;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.ParentReference;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

/**
 * Builds one request factory from the builder's transport and initializer and hands out a new
 * Files resource on each files() call. Each request from Files reaches the folder only through
 * DriveRequest.execute, which first builds a request from that factory, so the initializer and
 * credential run before every list, insert, update or delete.
 */
public class Drive {
    private final HttpRequestFactory requestFactory;

    /**
     * This constructor is package-private and takes no JSON factory, unlike the library's public
     * Drive(transport, jsonFactory, initializer), so code here can only get a Drive through
     * Builder.
     */
    Drive(com.google.api.client.http.HttpTransport transport, HttpRequestInitializer initializer) {
        requestFactory = new HttpRequestFactory(transport, initializer);
    }

    public HttpRequestFactory getRequestFactory() {
        return requestFactory;
    }

    public Files files() {
        return new Files(this);
    }

    /*
     * Stand-in for the Google Drive client's files resource (Drive.Files: list, insert, update,
     * delete). Here the files are kept on this machine: in the folder named by the system property
     * "drive.stub.dir" (default: "drive-stub" under java.io.tmpdir), one subfolder per Google account
     * (its name in lower case), so app instances that point at the same folder and use the same
     * account share their files as two devices share a Drive. Each file is "<id>.properties" (title,
     * description, mimeType, parents, modifiedDate) and "<id>.content" (the bytes); both are replaced
     * atomically on each write.
     */
    public static class Files {
        static final String API_URL = "https://www.googleapis.com/drive/v2/files";

        private final Drive service;

        Files(Drive service) {
            this.service = service;
        }

        public List list() throws IOException {
            return new List(service);
        }

        /** insert(metadata, content): a new file with a new id. */
        public DriveRequest<File> insert(final File body, final ByteArrayContent content) throws IOException {
            // Here insert, update and delete return a bare DriveRequest, not the library's
            // Drive.Files.Insert, Update and Delete types, so those types' own setters (such as
            // setFields) do not exist and only execute() can be called.
            return new DriveRequest<File>(service) {
                @Override
                File run(java.io.File folder) throws IOException {
                    return write(folder, UUID.randomUUID().toString().replace("-", ""), new Properties(), body, content);
                }
            };
        }

        /** update(id, metadata, content): the metadata set in body and the content replace the stored ones. */
        public DriveRequest<File> update(final String fileId, final File body, final ByteArrayContent content) throws IOException {
            return new DriveRequest<File>(service) {
                @Override
                File run(java.io.File folder) throws IOException {
                    return write(folder, fileId, load(folder, fileId), body, content);
                }
            };
        }

        /** delete(id): removes the file for good. */
        public DriveRequest<Void> delete(final String fileId) throws IOException {
            return new DriveRequest<Void>(service) {
                @Override
                Void run(java.io.File folder) throws IOException {
                    load(folder, fileId);
                    new java.io.File(folder, fileId + ".properties").delete();
                    new java.io.File(folder, fileId + ".content").delete();
                    return null;
                }
            };
        }

        static java.io.File folder(String account) throws IOException {
            String root = System.getProperty("drive.stub.dir",
                    new java.io.File(System.getProperty("java.io.tmpdir"), "drive-stub").getPath());
            java.io.File folder = new java.io.File(root, account.toLowerCase(Locale.ROOT));
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Cannot create " + folder);
            }
            return folder;
        }

        /** All files of the folder, oldest modification first. */
        static java.util.List<File> list(java.io.File folder) throws IOException {
            java.util.List<File> files = new ArrayList<File>();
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
            Collections.sort(files, (x, y) -> x.getModifiedDate().getValue() != y.getModifiedDate().getValue() ? Long.compare(x.getModifiedDate().getValue(), y.getModifiedDate().getValue()) : x.getId().compareTo(y.getId()));
            return files;
        }

        private static Properties load(java.io.File folder, String id) throws IOException {
            Properties record = new Properties();
            try (InputStream in = new FileInputStream(new java.io.File(folder, id + ".properties"))) {
                record.load(in);
            } catch (FileNotFoundException e) {
                // Here a failing request throws a plain IOException, or FileNotFoundException for
                // a missing id, with the HTTP status only in its message; the library's client
                // throws GoogleJsonResponseException, which carries the status code and error
                // details as values.
                throw new FileNotFoundException("404 Not Found: File not found: " + id);
            }
            return record;
        }

        private static File toFile(java.io.File folder, String id, Properties record) {
            java.util.List<ParentReference> parents = new ArrayList<ParentReference>();
            for (String parent : record.getProperty("parents", "").split(",")) {
                if (!parent.isEmpty()) {
                    parents.add(new ParentReference().setId(parent));
                }
            }
            return new File().setId(id)
                    .setTitle(record.getProperty("title"))
                    .setDescription(record.getProperty("description"))
                    .setMimeType(record.getProperty("mimeType"))
                    .setParents(parents)
                    .setModifiedDate(new DateTime(Long.parseLong(record.getProperty("modifiedDate", "0"))))
                    .setDownloadUrl(new java.io.File(folder, id + ".content").toURI().toString());
        }

        private static File write(java.io.File folder, String id, Properties record, File body, ByteArrayContent content) throws IOException {
            boolean isNew = record.isEmpty();
            put(record, "title", body.getTitle() != null ? body.getTitle() : isNew ? "Untitled" : null);
            put(record, "description", body.getDescription());
            put(record, "mimeType", body.getMimeType() != null ? body.getMimeType() : content != null ? content.getType() : null);
            if (body.getParents() != null || isNew) {
                StringBuilder parents = new StringBuilder();
                for (ParentReference parent : body.getParents() != null ? body.getParents() : Collections.singletonList(new ParentReference().setId("root"))) {
                    parents.append(parents.length() > 0 ? "," : "").append(parent.getId());
                }
                record.setProperty("parents", parents.toString());
            }
            record.setProperty("modifiedDate", String.valueOf(System.currentTimeMillis()));

            if (content != null || isNew) {
                replace(new java.io.File(folder, id + ".content"), content != null ? content.getBytes() : new byte[0], null);
            }
            replace(new java.io.File(folder, id + ".properties"), null, record);
            return toFile(folder, id, record);
        }

        private static void put(Properties record, String key, String value) {
            if (value != null) {
                record.setProperty(key, value);
            }
        }

        /** Writes bytes or a record to a temporary file beside target, then moves it over target. */
        private static void replace(java.io.File target, byte[] bytes, Properties record) throws IOException {
            java.io.File temp = java.io.File.createTempFile(target.getName(), ".tmp", target.getParentFile());
            try {
                try (OutputStream out = new FileOutputStream(temp)) {
                    if (record != null) {
                        record.store(out, null);
                    } else {
                        out.write(bytes);
                    }
                }
                java.nio.file.Files.move(temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } finally {
                temp.delete();
            }
        }

        /*
         * Stand-in for the Google Drive client's list request (Drive.Files.List). Here it lists the files
         * of the account's folder (see Files) that match the query, one page at a time (the page token is
         * the index of the page's first file), and with a fields value of the form "items(a,b,...)" it
         * fills only those fields of each file. Query syntax:
         * conditions joined by "and", each one of  'ID' in parents,  title = 'TEXT',
         * mimeType = 'TEXT',  trashed = true|false  (text in single quotes, \' and \\ escaped; a deleted
         * file is gone, so nothing is in the trash); anything else fails as an invalid query.
         */
        public static class List extends DriveRequest<FileList> {
            private String query;
            private String fields;
            private int maxResults = 100;
            private String pageToken;

            List(Drive service) {
                super(service);
            }

            public List setQ(String query) {
                this.query = query;
                return this;
            }

            public List setFields(String fields) {
                this.fields = fields;
                return this;
            }

            public List setMaxResults(int maxResults) {
                this.maxResults = maxResults;
                return this;
            }

            public List setPageToken(String pageToken) {
                this.pageToken = pageToken;
                return this;
            }

            public String getPageToken() {
                return pageToken;
            }

            @Override
            FileList run(java.io.File folder) throws IOException {
                java.util.List<String[]> conditions = parse(query);
                java.util.List<File> found = new ArrayList<File>();
                for (File file : Files.list(folder)) {
                    if (matches(file, conditions)) {
                        found.add(file);
                    }
                }

                int start;
                try {
                    start = pageToken == null || pageToken.isEmpty() ? 0 : Integer.parseInt(pageToken);
                } catch (NumberFormatException e) {
                    throw new IOException("400 Bad Request: Invalid Value pageToken");
                }
                // A maxResults of zero or below still gives a page of one file here, because of
                // Math.max. The page token is a plain index into the matching files, so a page can
                // shift when another instance adds or deletes files between calls.
                int end = Math.min(found.size(), start + Math.max(1, maxResults));
                java.util.List<File> page = new ArrayList<File>();
                for (int n = start; n < end; n++) {
                    page.add(select(found.get(n)));
                }
                return new FileList(page, end < found.size() ? String.valueOf(end) : null);
            }

            private static java.util.List<String[]> parse(String query) throws IOException {
                java.util.List<String[]> conditions = new ArrayList<String[]>();
                if (query == null || query.trim().isEmpty()) {
                    return conditions;
                }

                // Quoted text is kept as a token starting with a quote.
                java.util.List<String> tokens = new ArrayList<String>();
                int pos = 0;
                while (pos < query.length()) {
                    char ch = query.charAt(pos);
                    if (Character.isWhitespace(ch)) {
                        pos++;
                    } else if (ch == '\'') {
                        StringBuilder text = new StringBuilder("'");
                        pos++;
                        while (pos < query.length() && query.charAt(pos) != '\'') {
                            if (query.charAt(pos) == '\\' && pos + 1 < query.length()) {
                                pos++;
                            }
                            text.append(query.charAt(pos++));
                        }
                        if (pos++ >= query.length()) {
                            throw invalid(query);
                        }
                        tokens.add(text.toString());
                    } else if (ch == '=') {
                        tokens.add("=");
                        pos++;
                    } else {
                        int start = pos;
                        while (pos < query.length() && !Character.isWhitespace(query.charAt(pos))
                                && query.charAt(pos) != '=' && query.charAt(pos) != '\'') {
                            pos++;
                        }
                        tokens.add(query.substring(start, pos));
                    }
                }

                for (int t = 0; ; t += 4) {
                    if (t + 3 > tokens.size()) {
                        throw invalid(query);
                    }
                    String left = tokens.get(t);
                    String op = tokens.get(t + 1);
                    String right = tokens.get(t + 2);
                    if (left.startsWith("'") && op.equals("in") && right.equals("parents")) {
                        conditions.add(new String[] {"parents", left.substring(1)});
                    } else if ((left.equals("title") || left.equals("mimeType")) && op.equals("=") && right.startsWith("'")) {
                        conditions.add(new String[] {left, right.substring(1)});
                    } else if (left.equals("trashed") && op.equals("=") && (right.equals("true") || right.equals("false"))) {
                        conditions.add(new String[] {left, right});
                    } else {
                        throw invalid(query);
                    }
                    if (t + 3 == tokens.size()) {
                        return conditions;
                    }
                    if (!tokens.get(t + 3).equalsIgnoreCase("and")) {
                        throw invalid(query);
                    }
                }
            }

            private static IOException invalid(String query) {
                return new IOException("400 Bad Request: Invalid Value q: " + query);
            }

            private static boolean matches(File file, java.util.List<String[]> conditions) {
                for (String[] condition : conditions) {
                    String value = condition[1];
                    if (condition[0].equals("parents")) {
                        boolean found = false;
                        for (ParentReference parent : file.getParents()) {
                            found |= value.equals(parent.getId());
                        }
                        if (!found) {
                            return false;
                        }
                    } else if (condition[0].equals("title")) {
                        if (!value.equals(file.getTitle())) {
                            return false;
                        }
                    } else if (condition[0].equals("mimeType")) {
                        if (!value.equals(file.getMimeType())) {
                            return false;
                        }
                    } else if (value.equals("true")) {
                        return false;
                    }
                }
                return true;
            }

            /** The file with only the fields named in "items(...)", or whole when fields names none. */
            private File select(File file) {
                int start = fields == null ? -1 : fields.indexOf("items(");
                if (start < 0) {
                    return file;
                }
                int end = fields.indexOf(')', start);
                java.util.List<String> names = Arrays.asList(fields.substring(start + "items(".length(), end < 0 ? fields.length() : end).replace(" ", "").split(","));
                File copy = new File();
                if (names.contains("id")) {
                    copy.setId(file.getId());
                }
                if (names.contains("title")) {
                    copy.setTitle(file.getTitle());
                }
                if (names.contains("description")) {
                    copy.setDescription(file.getDescription());
                }
                if (names.contains("mimeType")) {
                    copy.setMimeType(file.getMimeType());
                }
                if (names.contains("parents")) {
                    copy.setParents(file.getParents());
                }
                if (names.contains("downloadUrl")) {
                    copy.setDownloadUrl(file.getDownloadUrl());
                }
                if (names.contains("modifiedDate")) {
                    copy.setModifiedDate(file.getModifiedDate());
                }
                return copy;
            }
        }
    }

    /*
     * Stand-in for the Google Drive client's service builder (Drive.Builder). Here it builds the Drive
     * stand-in on the given transport with the request initializer last set; the JSON factory is not
     * needed here.
     */
    public static class Builder {
        private final com.google.api.client.http.HttpTransport transport;
        private HttpRequestInitializer initializer;

        public Builder(com.google.api.client.http.HttpTransport transport, com.google.api.client.json.gson.GsonFactory jsonFactory, HttpRequestInitializer initializer) {
            this.transport = transport;
            this.initializer = initializer;
        }

        public Builder setHttpRequestInitializer(HttpRequestInitializer initializer) {
            this.initializer = initializer;
            return this;
        }

        public Drive build() {
            return new Drive(transport, initializer);
        }
    }
}
