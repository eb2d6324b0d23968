// Stand-in for the host API type com.mojang.blaze3d.platform.Window: sizes and gui scale only, never a native window.
package com.mojang.blaze3d.platform;

public final class Window {
    private final int width;
    private final int height;
    private int guiScaledWidth;
    private int guiScaledHeight;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
        m_85378_(1.0);
    }

    // getWindow: the native handle; the stand-in has none, so it is 0
    public long m_85439_() {
        return 0L;
    }

    // setGuiScale: scaled sizes round up, as the host does
    public void m_85378_(double scale) {
        // Divides the width and height given to the constructor; vanilla divides the framebuffer's
        // width and height.
        int w = (int) (width / scale);
        int h = (int) (height / scale);
        this.guiScaledWidth = width / scale > w ? w + 1 : w;
        this.guiScaledHeight = height / scale > h ? h + 1 : h;
    }

    public int m_85445_() {
        return guiScaledWidth;
    }

    public int m_85446_() {
        return guiScaledHeight;
    }
}
