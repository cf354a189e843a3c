/*
 * Maps commentary titles and book names to the path pieces used to build chapter URLs on a
 * commentary site. A single catalog is built lazily by getInstance, and its constructor fills all
 * four tables through initAll, so every lookup method can assume they exist. Titles are kept in a
 * list whose position serves as the commentary index, while codes, folder aliases and book
 * abbreviations sit in maps keyed by title or English book name. The two URL builders combine
 * these with testament and book position from MyApp.nivCache, and return null when building fails.
 */
package talravia.god.father.bibleesv.logic.bible;

import talravia.god.father.bibleesv.MyApp;

import java.util.ArrayList;
import java.util.HashMap;

public class BibleCatalog {

	/**
	 * Created on the first getInstance call and then reused for the life of the process.
	 */
	private static BibleCatalog instance;

	/**
	 * These title strings are the keys in every commentary map, so a caller's title must equal one
	 * of them exactly to be found.
	 */
	public final String commentaryTitle1 = "\u7cbe\u8bfb\u672c\u5723\u7ecf\u6ce8\u91ca";
	public final String commentaryTitle2 = "\u5723\u7ecf\u80cc\u666f\u6ce8\u91ca";
	public final String commentaryTitle3 = "\u4e01\u9053\u5c14\u5723\u7ecf\u6ce8\u91ca";
	public final String commentaryTitle4 = "\u6bcf\u65e5\u7814\u7ecf\u4e1b\u4e66";
	public final String commentaryTitle5 = "\u4e8c\u5341\u4e00\u4e16\u7eaa\u5723\u7ecf\u65b0\u8bd1";
	public final String commentaryTitle6 = "\u5723\u7ecf\u7a9c\u73e0\u6ce8\u91ca";
	public final String commentaryTitle7 = "\u65b0\u65e7\u7ea6\u8f85\u8bfb";
	public final String commentaryTitle8 = "\u4e2d\u6587\u5723\u7ecf\u6ce8\u91ca";
	public final String commentaryTitle9 = "\u5723\u7ecf\u6ce8\u89e3-\u9ec4\u8fe6\u52d2";
	public final String commentaryTitle10 = "\u4e30\u76db\u751f\u547d\u7814\u8bfb\u672c";
	public final String commentaryTitle11 = "\u9a6c\u5510\u7eb3\u6ce8\u91ca";
	public final String commentaryTitle12 = "\u6469\u6839\u89e3\u7ecf\u4e1b\u4e66";
	public final String commentaryTitle13 = "\u502a\u67dd\u58f0";
	public final String commentaryTitle14 = "\u542f\u5bfc\u672c\u5723\u7ecf\u6ce8\u91ca";
	public final String commentaryTitle15 = "\u7075\u4fee\u7248\u5723\u7ecf\u6ce8\u91ca";
	public final String commentaryTitle16 = "\u96f7\u5386\u7814\u8bfb\u672c\u5723\u7ecf";
	public final String commentaryTitle17 = "\u738b\u56fd\u663e";
	
	final String oldTestamentName = "Old Testament";
	final String newTestamentName = "New Testament";
	
	/**
	 * Ordered list of selectable titles; a title's position here is the index used by
	 * getCommentaryName and indexOfCommentary.
	 */
	private ArrayList<String> commentaryNames;
	/**
	 * Keyed by English book name exactly as passed to the URL builders; some values start with a
	 * space, and that space is carried into the URL.
	 */
	private HashMap<String, String> bookAbbreviations;
	/**
	 * Keyed by title; a title present here gets the longer URL with an extra folder level in
	 * buildCommentaryUrl.
	 */
	private HashMap<String, String> commentaryAliases;
	/**
	 * Keyed by title; values are the file-name code placed before the chapter number, and two
	 * titles can share one code.
	 */
	private HashMap<String, String> commentaryCodes;
	/**
	 * Package-private, so code outside this package obtains the catalog through getInstance.
	 */
	BibleCatalog() {
		initAll();
	}

	public static BibleCatalog getInstance() {
		if (instance == null) {
			instance = new BibleCatalog();
		}
		return instance;
	}

	/**
	 * Returns null for a name missing from the table, which String.format then writes as the text
	 * null.
	 */
	private String getBookAbbreviation(String book) {
		return bookAbbreviations.get(book);
	}

	/**
	 * commentaryTitle12 is not added here, so the list holds sixteen titles and index 11 is
	 * commentaryTitle13. Inserting or removing a line shifts the index of every later title.
	 */
	private void initCommentaryNames() {
		commentaryNames = new ArrayList<String>();
		commentaryNames.add(commentaryTitle1);
		commentaryNames.add(commentaryTitle2);
		commentaryNames.add(commentaryTitle3);
		commentaryNames.add(commentaryTitle4);
		commentaryNames.add(commentaryTitle5);
		commentaryNames.add(commentaryTitle6);
		commentaryNames.add(commentaryTitle7);
		commentaryNames.add(commentaryTitle8);
		commentaryNames.add(commentaryTitle9);
		commentaryNames.add(commentaryTitle10);
		commentaryNames.add(commentaryTitle11);
		commentaryNames.add(commentaryTitle13);
		commentaryNames.add(commentaryTitle14);
		commentaryNames.add(commentaryTitle15);
		commentaryNames.add(commentaryTitle16);
		commentaryNames.add(commentaryTitle17);
	}

	// Commentaries whose pages sit in an extra sub-folder of the book folder
	private void initCommentaryAliases() {
		commentaryAliases = new HashMap<String, String>();
		commentaryAliases.put(commentaryTitle2, "圣经背景注释");
		commentaryAliases.put(commentaryTitle5, "二十一世纪新译");
		commentaryAliases.put(commentaryTitle6, "圣经串珠注释");
		commentaryAliases.put(commentaryTitle10, "丰盛生命研读本");
		commentaryAliases.put(commentaryTitle1, "精读本圣经注释");
		commentaryAliases.put(commentaryTitle14, "启导本圣经注释");
		commentaryAliases.put(commentaryTitle16, "雷历注释");		
	}

	/**
	 * Every title constant, commentaryTitle12 included, gets a code, so the URL builders find a
	 * code even for a title absent from the name list.
	 */
	private void initCommentaryCodes() {
		commentaryCodes = new HashMap<String, String>();
		commentaryCodes.put(commentaryTitle1, "JT");
		commentaryCodes.put(commentaryTitle2, "BT");
		commentaryCodes.put(commentaryTitle3, "DT");
		commentaryCodes.put(commentaryTitle4, "ET");
		commentaryCodes.put(commentaryTitle5, "FT1");
		commentaryCodes.put(commentaryTitle6, "GT");
		commentaryCodes.put(commentaryTitle7, "HT");
		commentaryCodes.put(commentaryTitle8, "IT");
		commentaryCodes.put(commentaryTitle9, "HJL");
		commentaryCodes.put(commentaryTitle10, "JT");
		commentaryCodes.put(commentaryTitle11, "FT");
		commentaryCodes.put(commentaryTitle12, "MT");
		commentaryCodes.put(commentaryTitle13, "NT");
		commentaryCodes.put(commentaryTitle14, "QT");
		commentaryCodes.put(commentaryTitle15, "RT");
		commentaryCodes.put(commentaryTitle16, "NT");
		commentaryCodes.put(commentaryTitle17, "WT");
	}

	private void initBookAbbreviations() {
		bookAbbreviations = new HashMap<String, String>();
		bookAbbreviations.put("Genesis", "Gen");
		bookAbbreviations.put("Exodus", "Exo");
		bookAbbreviations.put("Leviticus", "Lev");
		bookAbbreviations.put("Numbers", "Num");
		bookAbbreviations.put("Deuteronomy", "Deut");
		bookAbbreviations.put("Joshua", "Josh");
		bookAbbreviations.put("Judges", "Judg");
		bookAbbreviations.put("Ruth", "Ruth");
		bookAbbreviations.put("1 Samuel", " 1Sam");
		bookAbbreviations.put("2 Samuel", " 2Sam");
		bookAbbreviations.put("1 Kings", " 1King");
		bookAbbreviations.put("2 Kings", " 2King");
		bookAbbreviations.put("1 Chronicles", " 1Chro");
		bookAbbreviations.put("2 Chronicles", " 2Chro");
		bookAbbreviations.put("Ezra", "Ezra");
		bookAbbreviations.put("Nehemiah", "Neh");
		bookAbbreviations.put("Esther", "Esth");
		bookAbbreviations.put("Job", "Job");
		bookAbbreviations.put("Psalms", "Psa");
		bookAbbreviations.put("Proverbs", "Prov");
		bookAbbreviations.put("Ecclesiastes", "Eccl");
		bookAbbreviations.put("Song of Songs", "Song");
		bookAbbreviations.put("Isaiah", "Isa");
		bookAbbreviations.put("Jeremiah", "Jer");
		bookAbbreviations.put("Lamentations", "Lam");
		bookAbbreviations.put("Ezekiel", "Ezek");
		bookAbbreviations.put("Daniel", "Dan");
		bookAbbreviations.put("Hosea", "Hosea");
		bookAbbreviations.put("Joel", "Joel");
		bookAbbreviations.put("Amos", "Amos");
		bookAbbreviations.put("Obadiah", "Obad");
		bookAbbreviations.put("Jonah", "Jonah");
		bookAbbreviations.put("Micah", "Micah");
		bookAbbreviations.put("Nahum", "Nah");
		bookAbbreviations.put("Habakkuk", "Habak");
		bookAbbreviations.put("Zephaniah", "Zeph");
		bookAbbreviations.put("Haggai", "Hagg");
		bookAbbreviations.put("Zechariah", "Zech");
		bookAbbreviations.put("Malachi", "Mal");

		bookAbbreviations.put("Matthew", "Matt");
		bookAbbreviations.put("Mark", "Mark");
		bookAbbreviations.put("Luke", "Luke");
		bookAbbreviations.put("John", "John");
		bookAbbreviations.put("Acts", "Acts");
		bookAbbreviations.put("Romans", "Rom");
		bookAbbreviations.put("1 Corinthians", " 1Cor");
		bookAbbreviations.put("2 Corinthians", " 2Cor");
		bookAbbreviations.put("Galatians", "Gal");
		bookAbbreviations.put("Ephesians", "Eph");
		bookAbbreviations.put("Philippians", "Phil");
		bookAbbreviations.put("Colossians", "Col");
		bookAbbreviations.put("1 Thessalonians", " 1Thes");
		bookAbbreviations.put("2 Thessalonians", " 2Thes");
		bookAbbreviations.put("1 Timothy", " 1Tim");
		bookAbbreviations.put("2 Timothy", " 2Tim");
		bookAbbreviations.put("Titus", "Titus");
		bookAbbreviations.put("Philemon", "Philem");
		bookAbbreviations.put("Hebrews", "Heb");
		bookAbbreviations.put("James", "James");
		bookAbbreviations.put("1 Peter", " 1Pet");
		bookAbbreviations.put("2 Peter", " 2Pet");
		bookAbbreviations.put("1 John", " 1John");
		bookAbbreviations.put("2 John", " 2John");
		bookAbbreviations.put("3 John", " 3John");
		bookAbbreviations.put("Jude", "Jude");
		bookAbbreviations.put("Revelation", "Rev");
	}

	/**
	 * Runs once from the constructor; the four tables do not read one another, so their order does
	 * not matter.
	 */
	private void initAll() {
		initCommentaryNames();
		initBookAbbreviations();
		initCommentaryAliases();
		initCommentaryCodes();
	}

	/**
	 * An out-of-range index, negative included, yields null instead of throwing.
	 */
	public String getCommentaryName(int index) {
		String name = null;
		if (index >= 0 && index < commentaryNames.size()) {
			name = commentaryNames.get(index);
		}
		return name;
	}

	/**
	 * With a folder alias the path is testament/NNabbr/NNalias/NNcodeCC.htm, otherwise
	 * testament/NNabbr/NNcodeCC.htm, where NN is the one-based book number and CC the chapter,
	 * each zero-padded to at least two digits. Example: if nivCache puts Genesis first in the Old
	 * Testament, code DT with chapter 3 and no alias gives .../chajing/Old
	 * Testament/01Gen/01DT03.htm. chapterIndex is written as given, so the caller decides its
	 * base.
	 */
	public String buildCommentaryUrl(String commentary, String bookName, int chapterIndex) {
		String url = null;		
		try {
			String testament = newTestamentName;
			boolean b = MyApp.nivCache.isOldTestament(bookName);
			if (b)
				testament = oldTestamentName;
			// indexOfBook is zero-based, so one is added to get the book number written in the
			// path.
			int booknum = MyApp.nivCache.indexOfBook(bookName) + 1;
			String abbrbook = getBookAbbreviation(bookName);
			String commentNum = commentaryAliases.get(commentary);
			// An unknown commentary gives a null code and alias here, which takes the short branch
			// and writes null into the file name rather than failing.
			String commentCode = commentaryCodes.get(commentary);

			if (commentNum != null) {
				url = String.format("http://www.godcom.net/chajing/%s/%02d%s/%02d%s/%02d%s%02d.htm", testament, booknum, abbrbook, booknum,
						commentNum, booknum, commentCode, chapterIndex);
			} else {				
				url = String.format("http://www.godcom.net/chajing/%s/%02d%s/%02d%s%02d.htm", testament, booknum, abbrbook, booknum, commentCode,
						chapterIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}
	
	/**
	 * True for the titles that take the extra folder level in buildCommentaryUrl.
	 */
	public boolean hasCommentaryAlias(String commentary){
		return (commentaryAliases.get(commentary) != null);
	}
	
	/**
	 * Linear search by title despite the parameter name; returns the list position, or -1 when
	 * absent, and a null argument never matches.
	 */
	public int indexOfCommentary(String bookName){
		int i = 0;
		int len = commentaryNames.size();
		while(i < len){
			if(commentaryNames.get(i).equals(bookName)){
				return i;
			}
			i++;
		}
		return -1;
	}
	
	
	/**
	 * Always builds the short form without the alias folder, whatever the commentary. Code FT1
	 * becomes FT, so commentaryTitle5 shares its file name with commentaryTitle11 here. Example:
	 * code FT1, book number 40 and chapter 5 give the file 40FT05.htm.
	 */
	public String buildCompactCommentaryUrl(String commentary, String bookName, int chapterIndex){
		String url = null;		
		try {
			String testament = newTestamentName;
			boolean b = MyApp.nivCache.isOldTestament(bookName);
			if (b)
				testament = oldTestamentName;
			int booknum = MyApp.nivCache.indexOfBook(bookName) + 1;
			String abbrbook = getBookAbbreviation(bookName);
			String commentCode = commentaryCodes.get(commentary);
			// An unknown commentary leaves commentCode null, so this call throws; the catch prints
			// it and the method returns null.
			if(commentCode.equals("FT1"))
				commentCode = "FT";
			url = String.format("http://www.godcom.net/chajing/%s/%02d%s/%02d%s%02d.htm", testament, booknum, abbrbook, booknum, commentCode, chapterIndex);		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}
	
	/**
	 * Returns the catalog's own list, so changes made by a caller alter the indexes seen by every
	 * other user.
	 */
	public ArrayList<String> getCommentaryNames() {
		return commentaryNames;
	}
}
