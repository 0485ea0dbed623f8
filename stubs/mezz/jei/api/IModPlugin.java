// Stand-in for JEI's IModPlugin: a mod's plugin, which JEI asks for its GUI handlers.
package mezz.jei.api;

import mezz.jei.api.registration.IGuiHandlerRegistration;
import net.minecraft.resources.Identifier;

public interface IModPlugin {
    Identifier getPluginUid();

    default void registerGuiHandlers(IGuiHandlerRegistration registration) {
    }
}
