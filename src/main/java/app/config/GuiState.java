/*
 * Holds one process-wide GUI type, Base until GuiConfig's build copies its default GUI into it.
 */
package app.config;

import com.elvalio.itelmobiledialer.Config.GuiType;

public class GuiState {
  public static GuiType guiType = GuiType.Base;
}
