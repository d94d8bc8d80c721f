package com.ixvotec.game.messagebox.ui.util;

import com.ixvotec.game.messagebox.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Red-dot rules. A dot shows on a live, unhandled message with a valid red-dot type. "Dismiss after
 * show" dots go once the box that showed them closes (clearReddot), "dismiss after click" dots once
 * the message is clicked, "dismiss after handle" dots once it is handled.
 */
public class TipUtil {
    /** The game's message button (the count): only asks. */
    public static final int PAGE_ENTRY = 1;
    /** A card shown in the box. */
    public static final int PAGE_LIST = 2;
    /** A card clicked. */
    public static final int PAGE_CLICK = 3;

    private static final List<Message> sShown = new ArrayList<>();

    public static boolean isShowReddot(Message msg, int page) {
        if (msg == null || !msg.isValidRedDot() || msg.isHandled()) {
            return false;
        }
        switch (msg.getRedDotType()) {
            case Message.RED_DOT_DISMISS_AFTER_SHOW:
                if (page == PAGE_LIST) {
                    synchronized (sShown) {
                        sShown.add(msg);
                    }
                }
                return page != PAGE_CLICK;
            case Message.RED_DOT_DISMISS_AFTER_CLICK:
                if (page == PAGE_CLICK) {
                    msg.clearRedDot();
                    return false;
                }
                return true;
            default:
                return true;
        }
    }

    /** Clears the "dismiss after show" dots of the messages the box showed. */
    public static void clearReddot() {
        List<Message> shown;
        synchronized (sShown) {
            shown = new ArrayList<>(sShown);
            sShown.clear();
        }
        for (Message msg : shown) {
            msg.clearRedDot();
        }
    }
}
