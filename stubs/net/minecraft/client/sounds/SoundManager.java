// Stand-in for Minecraft's SoundManager: keeps the sounds played until they are taken.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(sound);
    }

    public List<SoundInstance> takePlayed() {
        List<SoundInstance> sounds = List.copyOf(played);
        played.clear();
        return sounds;
    }
}
