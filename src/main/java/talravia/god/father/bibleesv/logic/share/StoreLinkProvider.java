/*
 * Gives subclasses a store-page link chosen by language: a Chinese app-store page when the system
 * language is exactly "zh", and the Google Play page for anything else, including "zh-CN".
 */
package talravia.god.father.bibleesv.logic.share;

import talravia.god.father.bibleesv.MyApp;

public abstract class StoreLinkProvider {

    protected String getStoreLink()
    {
        if(MyApp.systemLanguage.equals("zh"))
        {
            return "http://sj.qq.com/myapp/detail.htm?apkName=talravia.god.father.bible";
        }
        else
        {
            return "https://play.google.com/store/apps/details?id=talravia.god.father.bible";
        }
    }
}
