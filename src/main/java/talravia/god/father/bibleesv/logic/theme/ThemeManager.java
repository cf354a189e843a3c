/*
 * Maps localized theme display names to Android style resources. Construction reads the names from
 * string resources into static fields shared by every instance, so MyApp.instance must exist first
 * and each new manager overwrites them. setTheme records the chosen name and picks the style by
 * comparing it against those fields, and getStyleRes falls back to DefaultTheme when no name has
 * matched yet.
 */
package talravia.god.father.bibleesv.logic.theme;

import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.R;

import java.util.ArrayList;

public class ThemeManager {
	public static String themeDefault;
	public static String themeGreen;
	public static String themeBlue;
	public static String themeDarkWhite;
	public static String themeWhiteDark;
	public static String themeDark;
	public static String themeDeepDark;
	public static String themeRed;
	
	private int styleRes = 0;
	private String currentTheme;
	private ArrayList<String> themeNames;
	public ThemeManager() {
		init();
	}

	private void init() {
		loadThemes();
	}
	
	
	private void loadThemes() {
		themeDefault = MyApp.instance.getApplicationContext().getString(R.string.theme_default);
		themeGreen = MyApp.instance.getApplicationContext().getString(R.string.theme_green);
		themeBlue = MyApp.instance.getApplicationContext().getString(R.string.theme_blue);
		themeDarkWhite = MyApp.instance.getApplicationContext().getString(R.string.theme_dark_white);
		themeWhiteDark = MyApp.instance.getApplicationContext().getString(R.string.theme_white_dark);
		themeDark = MyApp.instance.getApplicationContext().getString(R.string.theme_dark);
		themeRed = MyApp.instance.getApplicationContext().getString(R.string.theme_red);
		themeDeepDark = MyApp.instance.getApplicationContext().getString(R.string.theme_deep_dark);
		
		// This order, with red fourth, is what getThemeNames offers and differs from the field
		// order above.
		themeNames = new ArrayList<String>();
		themeNames.add(themeDefault);
		themeNames.add(themeGreen);		
		themeNames.add(themeBlue);
		themeNames.add(themeRed);
		themeNames.add(themeDarkWhite);
		themeNames.add(themeWhiteDark);
		themeNames.add(themeDark);
		themeNames.add(themeDeepDark);
	}
	
	
	/**
	 * A zero styleRes means no theme has matched yet; DefaultTheme is then stored and returned.
	 */
	public int getStyleRes() {
		if(styleRes == 0){
			styleRes = R.style.DefaultTheme;           
		}
		return styleRes;
	}
	
	/**
	 * theme must not be null. A name matching no field still becomes currentTheme but leaves
	 * styleRes as before, so getTheme and getStyleRes can then disagree.
	 */
	public void setTheme(String theme) {
		currentTheme = theme;
		if(theme.equals(themeDefault)){
			styleRes = R.style.DefaultTheme;
		}
		else if(theme.equals(themeGreen)){
			styleRes = R.style.GreenTheme;	
		}
		else if(theme.equals(themeBlue)){
			styleRes = R.style.BlueTheme;
		}
		else if(theme.equals(themeDarkWhite)){
			styleRes = R.style.DarkWhiteTheme;
		}
		else if(theme.equals(themeWhiteDark)){
			styleRes = R.style.WhiteDarkTheme;
		}
		else if(theme.equals(themeDark)){
			styleRes = R.style.DarkTheme;
		}
		else if(theme.equals(themeRed)){
			styleRes = R.style.RedTheme;
		}
		else if(theme.equals(themeDeepDark)){
			styleRes = R.style.DeepDarkTheme;
		}
	}
	
	public String getTheme() {
		return currentTheme;
	}  
	
	public ArrayList<String> getThemeNames(){
		return themeNames;
	}
}
