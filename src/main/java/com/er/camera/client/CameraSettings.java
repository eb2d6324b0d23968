package com.er.camera.client;

import com.er.camera.CameraAimProfile;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.minecraft.client.Minecraft;

public final class CameraSettings
{
    public boolean enabled=true,autoThirdPerson=true,controllerCamera=true,aimAssist=true;
    public boolean autoVisibility=true;
    public boolean freeMovementMouse=false,freeMovementPad=true,attackCameraMouse=true,attackCameraPad=false;
    public double viewFov=57,height=1.7,distance=3;
    public double aimDistance=1,deadzone=.10,yawSpeed=93.75,pitchSpeed=75,friction=.5,aimYawScale=.3,aimPitchScale=.3;
    public String otherCamerasSeen="";public int aimProfileVersion=2,aimShoulder=1;
    public int shoulder=1,obstructionGrace=60,rangeGrace=30,acquireRange=50,releaseRange=50;
    public int padLock=10,padRecenter=9,padShoulder=-1,padAimShoulder=-1,padNear=-1,padFar=-1;
    private static final Gson JSON=new GsonBuilder().setPrettyPrinting().create();

    /**
     * The file sits under config in the game directory.
     */
    private static Path path(){return Minecraft.m_91087_().f_91069_.toPath().resolve("config/bk_combat_camera.json");}
    public static CameraSettings load()
    {
        try
        {
            if(Files.isRegularFile(path())) {
                JsonObject data=JsonParser.parseString(Files.readString(path())).getAsJsonObject();CameraSettings loaded=JSON.fromJson(data,CameraSettings.class);
                if(loaded!=null)
                {
                    // A file without aimProfileVersion counts as version 0. Anything below 2 has
                    // its aim distance restored and is rewritten.
                    int original=data.has("aimProfileVersion")?loaded.aimProfileVersion:0;boolean migrated=original<2;
                    loaded.aimDistance=CameraAimProfile.restoredDistance(original,loaded.aimDistance);
                    // The stored version never goes down and is at least 2.
                    loaded.aimProfileVersion=Math.max(2,original);
                    // An older file without aimShoulder takes its side from shoulder: left stays
                    // -1, while centre and right become 1.
                    if(!data.has("aimShoulder"))loaded.aimShoulder=loaded.shoulder<0?-1:1;
                    // Compatibility defaults run after clamping. A migration or a compatibility
                    // change writes the file back.
                    loaded.validate();boolean compatibility=ThirdPersonCompatibility.defaults(loaded);
                    if(migrated||compatibility)loaded.save();
                    return loaded;
                }
            }
        } catch(Exception error){LogUtils.getLogger().warn("Keeping camera defaults; could not read client options",error);}
        // This point is reached when there is no file, the read or parse failed, or parsing gave
        // null. The file is written only if the compatibility defaults changed something.
        CameraSettings settings=new CameraSettings();
        if(ThirdPersonCompatibility.defaults(settings))settings.save();
        return settings;
    }

    public void resetDefaultView()
    {
        // Only these four view values reset. Key bindings and pad settings stay as they are.
        distance=3;shoulder=1;height=1.7;viewFov=57;
    }

    public void validate()
    {
        viewFov = com.er.camera.CameraPolicy.clamp(viewFov,30,110);
        height = com.er.camera.CameraPolicy.clamp(height,.8,2.4);
        distance = com.er.camera.CameraPolicy.clamp(distance,0,6);
        aimDistance = com.er.camera.CameraPolicy.clamp(aimDistance,.5,3);
        deadzone = com.er.camera.CameraPolicy.clamp(deadzone,0,.5);
        yawSpeed = com.er.camera.CameraPolicy.clamp(yawSpeed,20,360);
        pitchSpeed = com.er.camera.CameraPolicy.clamp(pitchSpeed,20,240);
        friction = com.er.camera.CameraPolicy.clamp(friction,0,.9);
        aimYawScale = com.er.camera.CameraPolicy.clamp(aimYawScale,0,2);
        aimPitchScale = com.er.camera.CameraPolicy.clamp(aimPitchScale,0,2);
        // shoulder collapses to -1, 0 or 1. aimShoulder has no centre.
        shoulder=Integer.compare(shoulder,0);aimShoulder=aimShoulder<0?-1:1;
        obstructionGrace = Math.max(0,Math.min(200,obstructionGrace));
        rangeGrace = Math.max(0,Math.min(100,rangeGrace));
        acquireRange = Math.max(4,Math.min(64,acquireRange));
        // acquireRange is clamped first so releaseRange can never be below it. Acquire 60 with
        // release 50 gives release 60.
        releaseRange = Math.max(acquireRange,Math.min(96,releaseRange));
        padLock=button(padLock);padRecenter=button(padRecenter);padShoulder=button(padShoulder);padAimShoulder=button(padAimShoulder);padNear=button(padNear);padFar=button(padFar);
    }

    /**
     * Any id outside 0 to 14 is stored as -1, the value the unset pad defaults use.
     */
    private static int button(int id){return id>=0&&id<=14?id:-1;}

    public void save()
    {
        // Clamping first means the file only ever holds validated values.
        validate();
        try
        {
            // The temporary file is written first and then moved over the real file. An
            // interrupted write leaves the old file intact.
            Files.createDirectories(path().getParent());Path temporary=path().resolveSibling("bk_combat_camera.json.tmp");
            Files.writeString(temporary,JSON.toJson(this)+"\n");
            // If the file system cannot move atomically, a plain replacing move is used instead.
            try{Files.move(temporary,path(),StandardCopyOption.REPLACE_EXISTING,StandardCopyOption.ATOMIC_MOVE);}
            catch(AtomicMoveNotSupportedException ignored){Files.move(temporary,path(),StandardCopyOption.REPLACE_EXISTING);}
        } catch(Exception error){LogUtils.getLogger().warn("Could not save camera client options",error);}
    }
}
