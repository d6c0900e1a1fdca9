/*
 * Appends form-encoded name=value pairs to a URL string.
 */
package ZalleVo;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Adds encoded query parameters to a URL.
 */
public class UrlBuilder {
	private final StringBuilder url;

	public UrlBuilder(String url) {
		this.url = new StringBuilder(url);
	}

	public void addParameter(String name, String value) {
		// The first parameter gets ? and later ones &, and a null value becomes empty; URLEncoder
		// turns a space into +, so a b gives a+b.
		url.append(url.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=')
				.append(URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8));
	}

	@Override
	public String toString() {
		return url.toString();
	}
}
