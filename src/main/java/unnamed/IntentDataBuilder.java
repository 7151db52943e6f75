package unnamed;

import android.net.Uri;
import android.os.Bundle;

/**
 * Builder whose values are collected into an {@link IntentData}.
 */
public interface IntentDataBuilder
{

  /**
   * Sets the Uri.
   *
   * @param uri The uri
   */
  void setData(Uri uri);

  /**
   * Sets the color scheme number.
   *
   * @param colorSchemeNumber The color scheme number
   */
  void setColorScheme(int colorSchemeNumber);

  /**
   * Sets the extras.
   *
   * @param extras Extra values
   */
  void setExtras(Bundle extras);

  /**
   * Builds the result from the values set.
   *
   * @return {@link IntentData } with the builder set values
   */
  IntentData build();

}
