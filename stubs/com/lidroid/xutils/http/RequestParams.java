// Stand-in for xUtils' RequestParams (xUtils is not served): the text and file fields of a form, written as multipart/form-data.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
	/**
	 * Text and files share one map, so a repeated name replaces its earlier value; xUtils keeps
	 * repeated text fields in a list.
	 */
	private final Map<String, Object> bodyParams = new LinkedHashMap<String, Object>();

	public void addBodyParameter(String name, String value) {
		bodyParams.put(name, value);
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.put(name, file);
	}

	/** Writes the fields as the parts of a multipart/form-data body with the given boundary. */
	public void writeMultipart(OutputStream out, String boundary) throws IOException {
		for (Map.Entry<String, Object> e : bodyParams.entrySet()) {
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"";
			if (e.getValue() instanceof File) {
				File file = (File) e.getValue();
				out.write((head + "; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;)
						out.write(buf, 0, n);
				} finally {
					in.close();
				}
			} else {
				out.write((head + "\r\n\r\n" + e.getValue()).getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
	}
}
