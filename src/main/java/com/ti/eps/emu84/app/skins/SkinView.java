package com.ti.eps.emu84.app.skins;

import java.util.Arrays;
import java.util.List;

/**
 * A calculator view (face) and the face colours it can be shown in; equal by view name.
 */
public class SkinView {

    private String m_view;
    private List<String> m_colors;

    /** @param colors the face colours of the view, the first being the default. */
    public SkinView(String view, String... colors) {
        m_view = view;
        // The list is fixed in size and backed by the array. With no colours, getDefaultColor
        // gives null.
        m_colors = Arrays.asList(colors);
    }

    public String getView() {
        return m_view;
    }

    public List<String> getColors() {
        return m_colors;
    }

    public String getDefaultColor() {
        return m_colors.isEmpty() ? null : m_colors.get(0);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hash use only the view name. Two SkinViews of one view with different
        // colours are equal, and a set keeps just one of them.
        return obj instanceof SkinView && m_view.equals(((SkinView) obj).m_view);
    }

    @Override
    public int hashCode() {
        return m_view.hashCode();
    }
}
