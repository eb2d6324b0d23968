// Stand-in for the host API type yesman.epicfight.api.animation.LivingMotions: only what the mod calls.
package yesman.epicfight.api.animation;

public enum LivingMotions implements LivingMotion {
    ALL, IDLE, CONFRONT, ANGRY, FLOAT, WALK, RUN, SWIM, FLY, SNEAK, KNEEL, FALL, SIT, MOUNT, DEATH, CHASE,
    SPELLCAST, JUMP, CELEBRATE, LANDING_RECOVERY, CREATIVE_FLY, CREATIVE_IDLE, INACTION, BLOCK, BLOCK_SHIELD,
    RELOAD, SHOT, DRINK, EAT, AIM, DIGGING
}
