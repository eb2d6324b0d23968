package com.er.camera.client;

import com.er.camera.platform.CameraScreens;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class CameraOptionsScreen extends Screen
{
    private final Screen parent;
    public CameraOptionsScreen(Screen parent){super(Component.m_237113_("BK's Combat Camera"));this.parent=parent;}
    /**
     * Two columns 152 wide and 158 apart, centred, with rows 26 apart from y=40. On a 400-wide
     * screen, col 1 row 2 sits at x=203, y=92.
     */
    private void row(String label,String help,Runnable action,int col,int row)
    {
        // Every button saves the settings straight after its action runs, so no change waits for
        // Done.
        m_142416_(Button.m_253074_(Component.m_237113_(label),b->{action.run();
            CameraClient.settings().save();
            m_232761_();}).m_257505_(Tooltip.m_257550_(Component.m_237113_(help)))
            .m_252987_(f_96543_/2-155+col*158,40+row*26,152,20).m_253136_());
    }
    @Override protected void m_7856_()
    {
        CameraSettings settings=CameraClient.settings();
        // "Other" shows only while BK is disabled and an alternative camera exists. Otherwise a
        // disabled camera shows "Off".
        row("Camera: "+(settings.enabled?"BK":(ThirdPersonCompatibility.hasAlternatives()?"Other":"Off")),"Switch between BK and your other camera. Supported third-person cameras are suspended while BK is on; their saved settings are kept.",CameraClient::toggleEnabled,0,0);
        row("Default view","Restore your New World view: right shoulder, zoom 3, normal height 1.7 and FOV 57. Your key bindings and controller preferences stay as they are.",settings::resetDefaultView,1,0);
        // Locale.ROOT keeps the decimal separator a dot whatever the system locale.
        row("Closer ("+String.format(Locale.ROOT,"%.1f",settings.distance)+")","Reduce the zoom offset. Normal view adds it to its base distance; walls can bring it closer.",()->CameraClient.zoom(-1),0,1);
        row("Farther","Move the camera farther back.",()->CameraClient.zoom(1),1,1);
        // Height moves in 0.05 steps and is held to the same 0.8 to 2.4 range that validate()
        // enforces.
        row("Lower ("+String.format(Locale.ROOT,"%.2f",settings.height)+")","Lower the normal camera focus. Dodges keep this height.",()->settings.height=Math.max(.8,settings.height-.05),0,2);
        row("Higher","Raise the normal camera focus.",()->settings.height=Math.min(2.4,settings.height+.05),1,2);
        // Only the sign of shoulder matters: 0 is Center, positive is Right, negative is Left.
        row("View: "+(settings.shoulder==0?"Center":(settings.shoulder>0?"Right":"Left")),"Choose the regular camera position. Aiming remembers its own shoulder; assign both swap buttons in Key bindings.",CameraClient::shoulder,0,3);
        row("Visibility: "+(settings.autoVisibility?"Auto":"Off"),"Automatically ease a blocked shoulder inward, fade your body when the camera is too close. No body highlighting.",()->settings.autoVisibility=!settings.autoVisibility,1,3);
        row("Key bindings...","Assign free look, lock, target switching, distance and other actions in Minecraft Controls.",()->CameraScreens.bindings(this),0,4);
        row("Done","Return to the game.",this::m_7379_,1,4);
        row("View and movement...","Movement and melee facing for mouse and pad, view FOV and height.",()->f_96541_.m_91152_(new CameraControlScreen(this)),0,5);
    }
    /**
     * Closing always returns to the screen that opened this one.
     */
    @Override public void m_7379_(){f_96541_.m_91152_(parent);}
    @Override public boolean m_7043_(){return false;}
    @Override public void m_88315_(GuiGraphics g,int mx,int my,float partial)
    {
        // The translucent backdrop is drawn before super so the buttons render on top of it.
        g.m_280509_(0,0,f_96543_,f_96544_,0x90202830);super.m_88315_(g,mx,my,partial);
        g.m_280653_(f_96547_,f_96539_,f_96543_/2,16,0xffffff);
        g.m_280137_(f_96547_,"Hover an option for help.",f_96543_/2,198,0xd8d8d8);
    }
}
