package com.norvavan.video.util;

import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.STGroup;
import org.stringtemplate.v4.STGroupFile;

/**
 * Renders a template of a StringTemplate group file (.stg).
 */
public final class Templates {

  private Templates() {
  }

  /**
   * Returns null when the group file has no template of that name. attributes are name, value
   * pairs.
   */
  public static String render(String groupFile, String templateName, Object... attributes) {
    STGroup group = new STGroupFile(groupFile);
    ST st = group.getInstanceOf(templateName);
    if (st == null) {
      return null;
    }
    for (int i = 0; i + 1 < attributes.length; i += 2) {
      st.add((String) attributes[i], attributes[i + 1]);
    }
    return st.render();
  }
}
