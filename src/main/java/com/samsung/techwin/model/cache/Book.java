package com.samsung.techwin.model.cache;

/**
 * The author, ISBN and publisher start as "None", not null.
 */
public class Book {
	private int volume;
	private int edition;
	private String author;
	private String isbn;
	private String publisher;

	{
		author = "None";
		isbn = "None";
		publisher = "None";
	}
	
	public Book() {
		
	}
	
	public int getVolume() {
		return volume;
	}
	
	/**
	 * The volume is the key Library files a chapter under, through Chapter.getVolume.
	 */
	public void setVolume(int volume) {
		this.volume = volume;
	}
	
	public int getEdition() {
		return edition;
	}
	
	public void setEdition(int edition) {
		this.edition = edition;
	}
	
	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}
	
	public void setAuthor(String author) {
		this.author = author;
	}
	
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	
	public String getAuthor() {
		return author;
	}
	
	public String getPublisher() {
		return publisher;
	}	
}
