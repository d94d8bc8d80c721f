package com.ixvotec.game.messagebox;

import android.content.Context;
import android.graphics.Typeface;

import com.ixvotec.game.messagebox.cloud.ICloudConfigGetter;

/**
 * The message box's hold on its host: the app context, the host's callbacks and the font. The host
 * sets it up once with init; until then the callbacks are absent and the font is the default.
 */
public class MessageSdk {
    private static final MessageSdk sInstance = new MessageSdk();

    private volatile Context mContext;
    private volatile Config mConfig = new Config(null, null, null, null);
    private volatile FontConfig mFontConfig = new FontConfig(Typeface.DEFAULT);

    public static MessageSdk getInstance() {
        return sInstance;
    }

    public void init(Context context, Config config, FontConfig fontConfig) {
        mContext = context.getApplicationContext();
        mConfig = config;
        mFontConfig = fontConfig;
    }

    /** The application context, or null before init. */
    public Context getContext() {
        return mContext;
    }

    public Config getConfig() {
        return mConfig;
    }

    public FontConfig getFontConfig() {
        return mFontConfig;
    }

    /** The host's callbacks and the cloud config the messages come from; each may be null. */
    public static class Config {
        private final MessageJumpHelper mJumpHelper;
        private final MessageHandler mHandler;
        private final MessageClickSp mClickSp;
        private final ICloudConfigGetter mCloudGetter;

        public Config(MessageJumpHelper jumpHelper, MessageHandler handler, MessageClickSp clickSp,
                      ICloudConfigGetter cloudGetter) {
            mJumpHelper = jumpHelper;
            mHandler = handler;
            mClickSp = clickSp;
            mCloudGetter = cloudGetter;
        }

        public MessageJumpHelper getMessageJumpHelper() {
            return mJumpHelper;
        }

        public MessageHandler getMessageHandler() {
            return mHandler;
        }

        public MessageClickSp getMessageClickSp() {
            return mClickSp;
        }

        public ICloudConfigGetter getCloudConfigGetter() {
            return mCloudGetter;
        }
    }

    /** The typeface of the message texts. */
    public static class FontConfig {
        private final Typeface mTypeface;

        public FontConfig(Typeface typeface) {
            mTypeface = typeface;
        }

        public Typeface getTypeface() {
            return mTypeface;
        }
    }
}
