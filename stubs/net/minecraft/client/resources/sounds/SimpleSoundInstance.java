// Stand-in for Minecraft's SimpleSoundInstance: a sound event at a pitch.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public record SimpleSoundInstance(SoundEvent event, float pitch) implements SoundInstance {
    /**
     * A sound of the interface, heard the same wherever the player stands.
     */
    public static SimpleSoundInstance forUI(SoundEvent event, float pitch) {
        return new SimpleSoundInstance(event, pitch);
    }

    @Override
    public Identifier getIdentifier() {
        return event.location();
    }
}
