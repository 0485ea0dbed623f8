// Stand-in for JEI's IGlobalGuiHandler: tells JEI the areas of any screen that it must keep clear of.
package mezz.jei.api.gui.handlers;

import java.util.Collection;
import java.util.List;

import net.minecraft.client.renderer.Rect2i;

public interface IGlobalGuiHandler {
    default Collection<Rect2i> getGuiExtraAreas() {
        return List.of();
    }
}
