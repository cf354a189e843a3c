/*
 * Shows a panel of share targets that send either a link or a screenshot through the share helpers
 * held by MyApp.instance. The host calls setShareContent, which stores the title and URL and
 * clears any screenshot path, or setScreenshotPath. While a path is set, every button shares the
 * image instead of the link. Each handler reads the host MainActivity through a weak reference
 * taken in onCreateView and returns if it is gone. Otherwise it logs an event, shares, and calls
 * showShareFragment or showShareContent with false.
 */
package talravia.god.father.bibleesv.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import talravia.god.father.bibleesv.MainActivity;
import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.R;

import java.lang.ref.WeakReference;

public class ShareFragment extends AnimatingFragment {
    private RadioButton facebookButton;
    private RadioButton wxCircleButton;
    private RadioButton wxFriendButton;
    private RadioButton qzoneButton;
    private RadioButton qqFriendButton;
    private RadioButton weiboButton;
    private String shareTitle = "";
    private String shareUrl = "";
    /**
     * A weak reference, so this fragment does not keep the activity alive; each handler checks
     * get() for null before using it.
     */
    private WeakReference<MainActivity> activityRef;
    /**
     * null selects the link branch in every handler, and a non-null path selects the image branch.
     */
    private String screenshotPath = null;

    private void bindFacebook(View rootView) {
        facebookButton = (RadioButton) rootView.findViewById(R.id.btn_facebook);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityRef.get() == null) {
                    return;
                }

                // Link shares end with showShareFragment(false, "", ""), and screenshot shares end
                // with showShareContent(false, null).
                if (screenshotPath == null) {
                    MyApp.logEvent("share", "Open_facebook", MyApp.eventLabel);
                    MyApp.instance.facebookShare.share(activityRef.get());
                    activityRef.get().showShareFragment(false, "", "");
                }
                else {
                    MyApp.logEvent("screenshot_share", "Open_facebook", MyApp.eventLabel);
                    MyApp.instance.facebookShare.shareImage(screenshotPath, activityRef.get());
                    activityRef.get().showShareContent(false, null);
                }
            }
        });
    }

    private void bindWxCircle(View rootView) {
        wxCircleButton = (RadioButton) rootView.findViewById(R.id.btn_wx_circle);
        wxCircleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityRef.get() == null) {
                    return;
                }

                if (screenshotPath == null) {
                    MyApp.logEvent("share", "Open_WX_Circle", MyApp.eventLabel);
                    // The boolean picks the destination of weChatShare: true for this circle
                    // button, false for the friend button below.
                    MyApp.instance.weChatShare.shareText(shareTitle, shareUrl, true);
                    activityRef.get().showShareFragment(false, "", "");
                }
                else {
                    MyApp.logEvent("screenshot_share", "Open_WX_Circle", MyApp.eventLabel);
                    MyApp.instance.weChatShare.shareImage(screenshotPath, true);
                    activityRef.get().showShareContent(false, null);
                }
            }
        });
    }

    private void bindWxFriend(View rootView) {
        wxFriendButton = (RadioButton) rootView.findViewById(R.id.btn_wx_friend);
        wxFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityRef.get() == null) {
                    return;
                }

                if (screenshotPath == null) {
                    MyApp.logEvent("share", "Open_WX_Friend", MyApp.eventLabel);
                    MyApp.instance.weChatShare.shareText(shareTitle, shareUrl, false);
                    activityRef.get().showShareFragment(false, "", "");
                }
                else {
                    MyApp.logEvent("screenshot_share", "Open_WX_Circle", MyApp.eventLabel);
                    MyApp.instance.weChatShare.shareImage(screenshotPath, false);
                    activityRef.get().showShareContent(false, null);
                }
            }
        });
    }

    private void bindQzone(View rootView) {
        qzoneButton = (RadioButton) rootView.findViewById(R.id.btn_qzone);
        qzoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to shareQzone, which makes the same link-or-image choice as the inline
                // handlers.
                shareQzone();
            }
        });
    }

    private void shareQzone() {
        if (activityRef.get() == null) {
            return;
        }

        if (screenshotPath == null) {
            MyApp.logEvent("share", "Open_QZone", MyApp.eventLabel);
            MyApp.instance.qqShare.shareToQzone(shareTitle, shareUrl, activityRef.get());
            activityRef.get().showShareFragment(false, "", "");
        }
        else {
            MyApp.logEvent("screenshot_share", "Open_WX_Circle", MyApp.eventLabel);
            // The image branch uses the shareImage variant of the helper with the stored path.
            MyApp.instance.qqShare.shareImageToQzone(screenshotPath, activityRef.get());
            activityRef.get().showShareContent(false, null);
        }
    }

    private void bindQqFriend(View rootView) {
        qqFriendButton = (RadioButton) rootView.findViewById(R.id.btn_qq_friend);
        qqFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to shareQq, which follows the same pattern with the QQ friend calls.
                shareQq();
            }
        });
    }

    private void shareQq() {
        if (activityRef.get() == null) {
            return;
        }

        if (screenshotPath == null) {
            MyApp.logEvent("share", "Open_QQ_Friend", MyApp.eventLabel);
            MyApp.instance.qqShare.shareToQq(shareTitle, shareUrl, activityRef.get());
            activityRef.get().showShareFragment(false, "", "");
        }
        else {
            MyApp.logEvent("screenshot_share", "Open_WX_Circle", MyApp.eventLabel);
            MyApp.instance.qqShare.shareImageToQq(screenshotPath, activityRef.get());
            activityRef.get().showShareContent(false, null);
        }
    }

    private void bindWeibo(View rootView) {
        weiboButton = (RadioButton) rootView.findViewById(R.id.btn_weibo);
        weiboButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activityRef.get() == null) {
                    return;
                }

                if (screenshotPath == null) {
                    MyApp.logEvent("share", "Open_weibo", MyApp.eventLabel);
                    MyApp.instance.weiboShare.shareText(shareTitle, shareUrl, "");
                    activityRef.get().showShareFragment(false, "", "");
                }
                else {
                    MyApp.logEvent("screenshot_share", "Open_WX_Circle", MyApp.eventLabel);
                    // The image share here takes only the path, with no activity argument.
                    MyApp.instance.weiboShare.shareImage(screenshotPath);
                    activityRef.get().showShareContent(false, null);
                }

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Taken when the view is created; the cast requires the host to be a MainActivity.
        activityRef = new WeakReference<MainActivity>((MainActivity)getActivity());

        View rootView = inflater.inflate(R.layout.fragment_share, container, false);
        bindFacebook(rootView);
        bindWxCircle(rootView);
        bindWxFriend(rootView);
        bindQzone(rootView);
        bindQqFriend(rootView);
        bindWeibo(rootView);

        return rootView;
    }

    /**
     * Takes the URL first and the title second. Because this clears screenshotPath,
     * setScreenshotPath must be called after it for a screenshot share to take effect.
     */
    public void setShareContent(String shareUrl, String shareTitle) {
        this.shareTitle = shareTitle;
        this.shareUrl = shareUrl;

        this.screenshotPath = null;
    }

    /**
     * A non-null path switches every button to image sharing until setShareContent is called
     * again.
     */
    public void setScreenshotPath(String path) {
        this.screenshotPath = path;
    }
}
