// Stand-in for JEI's IGuiHandlerRegistration: where a plugin hands JEI its GUI handlers.
package mezz.jei.api.registration;

import mezz.jei.api.gui.handlers.IGlobalGuiHandler;

public interface IGuiHandlerRegistration {
    void addGlobalGuiHandler(IGlobalGuiHandler handler);
}
