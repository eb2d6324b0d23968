package com.er.camera.client;

import com.er.camera.AimProjection;

import java.util.Optional;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class CameraReticle
{
    private CameraReticle(){}

    /**
     * fov starts at 48 and only changes through fov(value), which ignores non-finite values and
     * anything outside the open range 1 to 179.
     */
    private static double fov=48;private static long renders;private static AimProjection.Point last;
    public static void fov(double value){if(Double.isFinite(value)&&value>1&&value<179)fov=value;}
    public static long renders(){return renders;}
    public static AimProjection.Point last(){return last;}

    public static boolean active()
    {
        Minecraft mc=Minecraft.m_91087_();
        return CameraClient.active()&&mc.f_91080_==null&&!mc.f_91066_.f_92062_;
    }

    public static Vec3 aimPoint()
    {
        Minecraft mc=Minecraft.m_91087_();
        CameraAccess api=CameraClient.api();
        // Priority order: a locked target that passes m_6084_, then the bk$hit result, then a
        // point 50 units along direction from the camera.
        if(api!=null&&api.bk$locked()&&api.bk$target()!=null&&api.bk$target().m_6084_()) return api.bk$target().m_20191_().m_82399_();
        if(api!=null&&api.bk$hit()!=null) return api.bk$hit().m_82450_();
        Camera camera=mc.f_91063_.m_109153_();Vector3f direction=camera.m_253058_();
        return camera.m_90583_().m_82520_(direction.x()*50,direction.y()*50,direction.z()*50);
    }

    public static Optional<AimProjection.Point> project(Vec3 point)
    {
        // Each coordinate is the offset from the camera dotted with left, up and forward.
        // AimProjection turns them into screen pixels using the current fov.
        Minecraft mc=Minecraft.m_91087_();Camera camera=mc.f_91063_.m_109153_();Vec3 delta=point.m_82546_(camera.m_90583_());
        Vector3f left=camera.m_252775_(),up=camera.m_253028_(),forward=camera.m_253058_();
        return AimProjection.minecraftScreen(
            delta.f_82479_*left.x()+delta.f_82480_*left.y()+delta.f_82481_*left.z(),
            delta.f_82479_*up.x()+delta.f_82480_*up.y()+delta.f_82481_*up.z(),
            delta.f_82479_*forward.x()+delta.f_82480_*forward.y()+delta.f_82481_*forward.z(),
            mc.m_91268_().m_85445_(),mc.m_91268_().m_85446_(),fov);
    }

    public static boolean begin(GuiGraphics g)
    {
        if(!active()) return false;
        renders++;CameraAccess api=CameraClient.api();
        // Without a lock the reticle stays at screen centre. Only a locked target is projected.
        Optional<AimProjection.Point> projected=api!=null&&api.bk$locked()?project(aimPoint()):Optional.of(new AimProjection.Point(g.m_280182_()/2,g.m_280206_()/2));
        // A true result means the pose was pushed, and end(g,true) must pop it.
        last=projected.orElse(null);g.m_280168_().m_85836_();
        // An unprojectable target moves the reticle far off screen
        if(last==null) g.m_280168_().m_85837_(g.m_280182_()*4.0,g.m_280206_()*4.0,0.0);
        else g.m_280168_().m_252880_(last.x()-g.m_280182_()/2,last.y()-g.m_280206_()/2,0);
        return true;
    }

    /**
     * pushed must be begin's result, or the pose stack loses its balance.
     */
    public static void end(GuiGraphics g,boolean pushed){if(pushed)g.m_280168_().m_85849_();}

    /**
     * Projectile weapons and anything with the SPEAR use animation count as aimed items.
     */
    private static boolean projectile(ItemStack item){return item.m_41720_() instanceof ProjectileWeaponItem||item.m_41780_()==UseAnim.SPEAR;}

    public static void beforeUse(Player player,InteractionHand hand)
    {
        if(player==Minecraft.m_91087_().f_91074_&&projectile(player.m_21120_(hand))) align(true);
    }

    public static void beforeRelease(Player player)
    {
        // Release aligns only while the local player is still using a projectile item.
        if(player==Minecraft.m_91087_().f_91074_&&player.m_6117_()&&projectile(player.m_21211_())) align(true);
    }

    private static void align(boolean sync)
    {
        if(!CameraClient.active()) return;
        CameraAccess api=CameraClient.api();
        if(api!=null) api.bk$aimAt(aimPoint(),sync);
    }
}
