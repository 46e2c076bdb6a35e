/*
 * One entry of the voice list, holding an image resource id and a text. Its ok and play drawable
 * ids start as ok_1 and play_1, and only the play id can be changed afterwards.
 */
package com.synezo.voicechanger.app.utils;

import com.synezo.voicechanger.app.R;

public class ItemVoices {

    private int m_Image;
    private String m_Text;
    private int m_Ok;
    private int m_Play;

    public ItemVoices(int image, String text) {
        this.m_Image = image;
        this.m_Text = text;
        m_Ok = R.drawable.ok_1;
        m_Play = R.drawable.play_1;
    }
    public int getImage() {
        return m_Image;
    }
    public int getOk() { return m_Ok; }
    public int getPlay() { return m_Play; }

    public String getText() {
        return m_Text;
    }
    public void setPlay(int play) { m_Play = play; }
}
