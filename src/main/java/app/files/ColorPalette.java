/*
 * Maps any object to one entry of a fixed list of color integers, so equal hash codes always get
 * the same color. Palettes come from the built-in lists below or from an int array resource
 * through fromResources; of only wraps the constructor.
 */
package app.files;

import app.ui.AppContext;

import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class ColorPalette {
  private static final ColorPalette FLAT = ColorPalette.of(Arrays.asList(
      -957596,
      -686759,
      -416706,
      -1784274,
      -9977996,
      -10902850,
      -14642227,
      -5414233,
      -8366207
  ));
  
  private static final ColorPalette NAL = ColorPalette.of(Arrays.asList(
      -16752759,
      -3878086,
      -16733770,
      -15510428
  ));
  
  private static final ColorPalette GROUP = ColorPalette.of(Arrays.asList(
      -13022805,
      -13022805
  ));
  
  private static final ColorPalette COFITT = ColorPalette.of(Arrays.asList(
      -769226,
      -1499549,
      -6543440,
      -10011977,
      -12627531,
      -14575885,
      -16537100,
      -16728876,
      -16738680,
      -11751600,
      -3285959,
      -7617718,
      -5317,
      -16121,
      -26624,
      -43230,
      -6381922,
      -10453621,
      -4776932,
      -7860657,
      -11922292,
      -2818048,
      -3862174,
      -5635841,
      -13558894,
      -15064194,
      -15906911,
      -16689253,
      -16752540,
      -16757440,
      -14983648,
      -13407970,
      -8227049,
      -688361,
      -37120,
      -1683200,
      -4246004
  ));
  
  /**
   * Boxes the resource's int array into a List<Integer> one entry at a time, because of takes
   * boxed values; AppContext must already hold a context.
   */
  public static ColorPalette fromResources() {
            int[] colors = AppContext.getInstance().context.getResources().getIntArray(R.array.alphaImageBackgroundArray);
            List<Integer> integerCollection = new ArrayList<>();
            int len = colors.length;
            for (int i = 0; i < len; ++i) {
                integerCollection.add(colors[i]);
            }
      return ColorPalette.of(integerCollection);
  }
  
  public static ColorPalette of(List<Integer> colors) {
    return new ColorPalette(colors);
  }
  
  public final List<Integer> colors;
  
  /**
   * The list is kept as given, not copied, so later changes to it show up in colorFor.
   */
  public ColorPalette(List<Integer> colors) {
    this.colors = colors;
    new Random(System.currentTimeMillis());

  }
  
  /**
   * The index is the absolute hash code modulo the list size: hash code -20 with 9 colors picks
   * index 2. An empty list makes the modulo throw ArithmeticException.
   */
  public int colorFor(Object obj) {
    return colors.get(Math.abs(obj.hashCode()) % colors.size());
  }
}
