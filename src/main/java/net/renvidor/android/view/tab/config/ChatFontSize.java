/*
 * Defines the selectable chat font sizes as four fixed entries, each pairing an index, a display
 * name and a point size. It also maps a stored index back to its entry. A static block fills the
 * shared list in index order, and lookups fall back to a separate default entry.
 */
package net.renvidor.android.view.tab.config;

import java.util.ArrayList;
import java.util.List;

public class ChatFontSize {
    /**
     * This is not one of the list's entries: it holds the same values as the index-1 entry but is
     * a distinct object.
     */
    private static ChatFontSize gDefaultChatFontSize =
            new ChatFontSize(ChatFontSize.FONT_SIZE_INDEX_02, "보통", ChatFontSize.FONT_SIZE_02);

    private static List<ChatFontSize> gChatFontSizeList = new ArrayList<ChatFontSize>();

    private int mIndex;
    private String mName;
    private int mSize;

    public static final int FONT_SIZE_INDEX_01 = 0;
    public static final int FONT_SIZE_INDEX_02 = 1;
    public static final int FONT_SIZE_INDEX_03 = 2;
    public static final int FONT_SIZE_INDEX_04 = 3;

    private static String DEFAULT_NAME = "보통";
    public static final int FONT_SIZE_01 = 11;
    public static final int FONT_SIZE_02 = 15;
    public static final int FONT_SIZE_03 = 18;
    public static final int FONT_SIZE_04 = 24;

    static {
        gChatFontSizeList.add(new ChatFontSize(FONT_SIZE_INDEX_01, "작게", FONT_SIZE_01));
        // DEFAULT_NAME is declared above this block, so it is already assigned when the block
        // runs.
        gChatFontSizeList.add(new ChatFontSize(FONT_SIZE_INDEX_02, DEFAULT_NAME, FONT_SIZE_02));
        gChatFontSizeList.add(new ChatFontSize(FONT_SIZE_INDEX_03, "크게", FONT_SIZE_03));
        gChatFontSizeList.add(new ChatFontSize(FONT_SIZE_INDEX_04, "아주크게", FONT_SIZE_04));
    }

    public static List<ChatFontSize> getChatFontSizeList() {
        // Returns the shared list itself, so callers' changes affect every later lookup.
        return gChatFontSizeList;
    }

    public static ChatFontSize indexToChatFontSize(int index) {
        // Linear scan that returns the first match; an unknown index such as 7 yields the default
        // entry with size 15.
        for (ChatFontSize chatFontSize : gChatFontSizeList) {
            if (chatFontSize.getIndex() == index) {
                return chatFontSize;
            }
        }

        return gDefaultChatFontSize;
    }

    public ChatFontSize(int index, String name, int size) {
        this.mIndex = index;
        this.mName = name;
        this.mSize = size;
    }

    public int getIndex() {
        return this.mIndex;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public String getName() {
        return this.mName;
    }

    public void setName(String name) {
        this.mName = name;
    }
    
    public int getSize() {
        return this.mSize;
    }

    public void setSize(int size) {
        this.mSize = size;
    }
}
