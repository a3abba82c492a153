/*
 * Read-only title and content of one news post; a missing key leaves "" rather than null.
 */
package br.com.calvarel.biamap.model;

/**
 * Model de uma Notícia, preenchido pelo Gson a partir de cada item de 'posts'.
 */
public class PostModel {
	private String title = "";
	private String content = "";

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
