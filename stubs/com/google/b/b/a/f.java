/*
 * Stand-in for the Google Drive client's list request (Drive.Files.List), under the shrunken name
 * the app's code uses. Here it lists the files of the account's folder (see c) that match the
 * query, one page at a time (the page token is the index of the page's first file), and with a
 * fields value of the form "items(a,b,...)" it fills only those fields of each file. Query syntax:
 * conditions joined by "and", each one of  'ID' in parents,  title = 'TEXT',
 * mimeType = 'TEXT',  trashed = true|false  (text in single quotes, \' and \\ escaped; a deleted
 * file is gone, so nothing is in the trash); anything else fails as an invalid query.
 */
package com.google.b.b.a;

import com.google.b.b.a.a.a;
import com.google.b.b.a.a.h;
import com.google.b.b.a.a.i;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class f extends g<h> {
    private String query;
    private String fields;
    private int maxResults = 100;
    private String pageToken;

    f(a_2 service) {
        super(service);
    }

    /** setQ. */
    public f c(String query) {
        this.query = query;
        return this;
    }

    /** setFields. */
    public f a(String fields) {
        this.fields = fields;
        return this;
    }

    /** setMaxResults. */
    public f a(int maxResults) {
        this.maxResults = maxResults;
        return this;
    }

    /** setPageToken. */
    public f d(String pageToken) {
        this.pageToken = pageToken;
        return this;
    }

    /** getPageToken. */
    public String h() {
        return pageToken;
    }

    @Override
    h run(File folder) throws IOException {
        List<String[]> conditions = parse(query);
        List<a> found = new ArrayList<a>();
        for (a file : c.list(folder)) {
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
        int end = Math.min(found.size(), start + Math.max(1, maxResults));
        List<a> page = new ArrayList<a>();
        for (int n = start; n < end; n++) {
            page.add(select(found.get(n)));
        }
        return new h(page, end < found.size() ? String.valueOf(end) : null);
    }

    private static List<String[]> parse(String query) throws IOException {
        List<String[]> conditions = new ArrayList<String[]>();
        if (query == null || query.trim().isEmpty()) {
            return conditions;
        }

        // Quoted text is kept as a token starting with a quote.
        List<String> tokens = new ArrayList<String>();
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

    private static boolean matches(a file, List<String[]> conditions) {
        for (String[] condition : conditions) {
            String value = condition[1];
            if (condition[0].equals("parents")) {
                boolean found = false;
                for (i parent : file.getParents()) {
                    found |= value.equals(parent.getId());
                }
                if (!found) {
                    return false;
                }
            } else if (condition[0].equals("title")) {
                if (!value.equals(file.i())) {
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
    private a select(a file) {
        int start = fields == null ? -1 : fields.indexOf("items(");
        if (start < 0) {
            return file;
        }
        int end = fields.indexOf(')', start);
        List<String> names = Arrays.asList(fields.substring(start + "items(".length(), end < 0 ? fields.length() : end).replace(" ", "").split(","));
        a copy = new a();
        if (names.contains("id")) {
            copy.setId(file.f());
        }
        if (names.contains("title")) {
            copy.c(file.i());
        }
        if (names.contains("description")) {
            copy.a(file.a());
        }
        if (names.contains("mimeType")) {
            copy.b(file.getMimeType());
        }
        if (names.contains("parents")) {
            copy.a(file.getParents());
        }
        if (names.contains("downloadUrl")) {
            copy.setDownloadUrl(file.e());
        }
        if (names.contains("modifiedDate")) {
            copy.setModifiedDate(file.h());
        }
        return copy;
    }
}
