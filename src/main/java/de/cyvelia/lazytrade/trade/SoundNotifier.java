/*
 * Plays the challenge-complete toast sound as a UI sound at normal pitch. It serves as the cue
 * when a wanted trade is found.
 */
package de.cyvelia.lazytrade.trade;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;

public final class SoundNotifier {
    private SoundNotifier() {
    }

    public static void playSuccess() {
        Minecraft.getInstance().getSoundManager().play(
            SimpleSoundInstance.forUI(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 1.0F)
        );
    }
}
