// Stand-in for Minecraft's SoundEvents: the sound the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = new SoundEvent(Identifier.withDefaultNamespace("ui.toast.challenge_complete"));

    private SoundEvents() {
    }
}
