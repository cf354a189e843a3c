/*
 * Keeps a fixed list of sixteen bilingual verses and picks one of them for each day. The
 * constructor fills the list through loadVerses, which chooses the Chinese script from the default
 * locale. getVerseOfDay turns a day count into a list position, and getVerseText passes that verse
 * to formatVerse, which adds the text for the requested locale and a bracketed reference. The list
 * is the only shared state, and each verse's position in it decides which days show it.
 */
package talravia.god.father.bibleesv.logic;

import talravia.god.father.bibleesv.DateUtils;

import java.util.Locale;
import java.util.Vector;

public class DailyVerseProvider {
	
	/**
	 * Inner, non-static class, so each Verse needs an enclosing provider; addVerse creates them
	 * through it.
	 */
	public class Verse {
		String chineseBook;
		/**
		 * Carries the English book name with the chapter and verse numbers; formatVerse reads
		 * chapter and verse from here for both languages.
		 */
		public HighlightStore.HighlightEntry reference;
		public String chineseText;
		public String englishText;
	}

	/**
	 * Ordered list of verses; the day index from getVerseOfDay is a position in it, so inserting,
	 * removing or reordering entries changes which verse falls on every date.
	 */
	private Vector<Verse > verses = new Vector<Verse>();

	public DailyVerseProvider() {
		loadVerses();
	}
	
	/**
	 * The test compares references, so only the Locale.ENGLISH constant itself selects the English
	 * text and book name; any other locale, null included, gets the Chinese text and Chinese book
	 * name. The result is the text, a space, a CRLF line break, then the reference from
	 * VerseFormatter in parentheses.
	 */
	private String formatVerse(final Verse verse, final Locale loc)
	{
		StringBuffer buffer = new StringBuffer();
		String book = null;
		if (Locale.ENGLISH == loc)
		{
			buffer.append(verse.englishText);
			book = verse.reference.book;
		}
		else
		{
			buffer.append(verse.chineseText);
			book = verse.chineseBook;
		}


		if (buffer == null)
		{
			return null;
		}
		
		String v = VerseFormatter.formatReference(
				book,
				verse.reference.chapter, 
				verse.reference.verse);
		buffer.append(" \r\n(").append(v).append(")");
		return buffer.toString();
	}

	/**
	 * Stores the English book name with the chapter and verse in a HighlightEntry and appends the
	 * verse to the end of the list, so call order sets each verse's position.
	 */
	private void addVerse(
			String bookEnglish,
			String bookChinese,
			int chapter, 
			int verse,
			String txtEn,
			String txtCh)
	{
		HighlightStore.HighlightEntry r = new HighlightStore.HighlightEntry();
		r.book = bookEnglish;
		r.chapter = chapter;
		r.verse = verse;
		Verse v = new Verse();
		v.reference = r;
		v.chineseBook = bookChinese;
		v.englishText = txtEn;
		v.chineseText = txtCh;
		verses.add(v);
	}

	/**
	 * Text of today's verse for the given locale, as built by formatVerse.
	 */
	public String getVerseText(Locale loc)
	{
		return formatVerse(getVerseOfDay(), loc);
	}
	
	public void loadVerses() {
		// Clearing first lets the public loadVerses run again without doubling the list. Both
		// branches add the same sixteen references in the same order with the same English text
		// and Chinese book names; only the Chinese verse text differs in script, so a given day
		// points at the same verse either way.
		verses.clear();
		
		//traditional Chinese text for Chinese locales outside mainland China
		if (Locale.getDefault().getLanguage().equals("zh") && !Locale.getDefault().getCountry().equals("CN"))
		{
			//Psalm 23
			addVerse("Psalms", "诗篇", 23, 1,
					"The LORD is my shepherd, I lack nothing.",
					"耶和華是我的牧者。我必不至缺乏。");
			//Psalm 119
			addVerse("Psalms", "诗篇", 119, 105,
					"Your word is a lamp for my feet, a light on my path.",
					"你的話是我腳前的燈，是我路上的光。");
			//Psalm 126
			addVerse("Psalms", "诗篇", 126, 5,
					"Those who sow with tears will reap with songs of joy.",
					"流淚撒種的，必歡呼收割。");
			
			//GENESIS 1
			addVerse("Genesis", "创世纪", 1, 1,
					"In the beginning God created the heavens and the earth.",
					"起初神創造天地。");
			//GENESIS 1
			addVerse("Genesis", "创世纪", 1, 3,
					"And God said, “Let there be light,” and there was light.",
					"神說，要有光，就有了光。");
			
			//Matthew 5
			addVerse("Matthew", "马太福音", 5, 3,
					"“Blessed are the poor in spirit, for theirs is the kingdom of heaven.",
					"虛心的人有福了，因為天國是他們的。");
			//Matthew 5
			addVerse("Matthew", "马太福音", 5, 4,
					"Blessed are those who mourn, for they will be comforted.",
					"哀慟的人有福了，因為他們必得安慰。");
			//Matthew 5
			addVerse("Matthew", "马太福音", 5, 5,
					"Blessed are the meek, for they will inherit the earth.",
					"溫柔的人有福了，因為他們必承受地土。");
			//Matthew 5
			addVerse("Matthew", "马太福音", 5, 9,
					"Blessed are the peacemakers, for they will be called children of God.",
					"使人和睦的人有福了，因為他們必稱為神的兒子。");
			//Matthew 7
			addVerse("Matthew", "马太福音", 7, 1,
					"“Do not judge, or you too will be judged.",
					"你們不要論斷人，免得你們被論斷。");
			
			//Proverbs 15
			addVerse("Proverbs", "箴言", 15, 1,
					"A gentle answer turns away wrath, but a harsh word stirs up anger.",
					"回答柔和，使怒消退。言語暴戾，觸動怒氣。");
			//Proverbs 27
			addVerse("Proverbs", "箴言", 27, 5,
					"Better is open rebuke than hidden love.",
					"當面的責備，強如背地的愛情。");
			
			
			//Jeremiah 17
			addVerse("Jeremiah", "耶利米书", 17, 9,
					"The heart is deceitful above all things and beyond cure. Who can understand it?",
					"人心比萬物都詭詐，壞到極處，誰能識透呢？");
			

			//1 Corinthians 13
			addVerse("1 Corinthians", "哥林多前书", 13, 6,
					"Love does not delight in evil but rejoices with the truth.",
					"不喜歡不義。只喜歡真理。");
			//1 Corinthians 13
			addVerse("1 Corinthians", "哥林多前书", 13, 7,
					"It always protects, always trusts, always hopes, always perseveres.",
					"凡事包容。凡事相信。凡事盼望。凡事忍耐。");

			//Revelation 22
			addVerse("Revelation", "启示录", 22, 7,
					"“Look, I am coming soon! Blessed is the one who keeps the words of the prophecy written in this scroll.”",
					"看哪，我必快來。凡遵守這書上預言的有福了。");
		}
		else
		{
			//Psalm 23
			addVerse("Psalms", "诗篇", 23, 1,
					"The LORD is my shepherd, I lack nothing.",
					"耶和华是我的牧者。我必不至缺乏。");
			//Psalm 119
			addVerse("Psalms", "诗篇", 119, 105,
					"Your word is a lamp for my feet, a light on my path.",
					"你的话是我脚前的灯，是我路上的光。");
			//Psalm 126
			addVerse("Psalms", "诗篇", 126, 5,
					"Those who sow with tears will reap with songs of joy.",
					"流泪撒种的，必欢呼收割。");
			
			//GENESIS 1
			addVerse("Genesis", "创世纪", 1, 1,
					"In the beginning God created the heavens and the earth.",
					"起初神创造天地。");
			//GENESIS 1
			addVerse("Genesis", "创世纪", 1, 3,
					"And God said, “Let there be light,” and there was light.",
					"神说，要有光，就有了光。");
			
			//Matthew 5
			addVerse("Matthew", "马太福音", 5, 3,
					"“Blessed are the poor in spirit, for theirs is the kingdom of heaven.",
					"虚心的人有福了，因为天国是他们的。");
			//Matthew 5
			addVerse("Matthew", "马太福音", 5, 4,
					"Blessed are those who mourn, for they will be comforted.",
					"哀恸的人有福了，因为他们必得安慰。");
			//Matthew 5
			addVerse("Matthew", "马太福音", 5, 5,
					"Blessed are the meek, for they will inherit the earth.",
					"温柔的人有福了，因为他们必承受地土。");
			//Matthew 5
			addVerse("Matthew", "马太福音", 5, 9,
					"Blessed are the peacemakers, for they will be called children of God.",
					"使人和睦的人有福了，因为他们必称为神的儿子。");
			//Matthew 7
			addVerse("Matthew", "马太福音", 7, 1,
					"“Do not judge, or you too will be judged.",
					"你们不要论断人，免得你们被论断。");
			
			//Proverbs 15
			addVerse("Proverbs", "箴言", 15, 1,
					"A gentle answer turns away wrath, but a harsh word stirs up anger.",
					"回答柔和，使怒消退。言语暴戾，触动怒气。");
			//Proverbs 27
			addVerse("Proverbs", "箴言", 27, 5,
					"Better is open rebuke than hidden love.",
					"当面的责备，强如背地的爱情。");
			
			
			//Jeremiah 17
			addVerse("Jeremiah", "耶利米书", 17, 9,
					"The heart is deceitful above all things and beyond cure. Who can understand it?",
					"人心比万物都诡诈，坏到极处，谁能识透呢？");
			

			//1 Corinthians 13
			addVerse("1 Corinthians", "哥林多前书", 13, 6,
					"Love does not delight in evil but rejoices with the truth.",
					"不喜欢不义。只喜欢真理。");
			//1 Corinthians 13
			addVerse("1 Corinthians", "哥林多前书", 13, 7,
					"It always protects, always trusts, always hopes, always perseveres.",
					"凡事包容。凡事相信。凡事盼望。凡事忍耐。");

			//Revelation 22
			addVerse("Revelation", "启示录", 22, 7,
					"“Look, I am coming soon! Blessed is the one who keeps the words of the prophecy written in this scroll.”",
					"看哪，我必快来。凡遵守这书上预言的有福了。");
		}
	}
	
	/**
	 * Maps the day count from DateUtils.daysSince(2000, 1, 1) onto the list: a negative count is
	 * made positive, and the remainder by the list size is the index, so verses cycle in list
	 * order, one per day. With sixteen verses, a count of 8005 gives 8005 % 16 = 5, the sixth
	 * entry, Matthew 5:3.
	 */
	public Verse getVerseOfDay() {
		int days, max;
		days = DateUtils.daysSince(2000, 1, 1);
		if (days < 0)
		{
			days = -days;
		}
		max = days % verses.size();
		return  verses.get(max);
	}

	
}
