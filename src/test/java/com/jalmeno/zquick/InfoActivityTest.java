/*
 * Clicks each tip button on InfoActivity and checks the title and text shown, and that only that
 * button is selected.
 */
package com.jalmeno.zquick;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InfoActivityTest extends ZquickTestBase {

    @Test
    public void eachButtonShowsItsTipAndIsTheOnlyOneSelected() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        int[] buttons = {R.id.btnDistancia, R.id.btnCalzado, R.id.btnIndumentaria, R.id.btnAlimentacion,
                R.id.btnHidratacion, R.id.btnEntradaEnCalor};
        // Titles and texts follow the same order as the buttons, so index i ties all three
        // together.
        int[] titles = {R.string.txt_info_distancia_title, R.string.txt_info_calzado_title, R.string.txt_info_indumentaria_title,
                R.string.txt_info_alimentacion_title, R.string.txt_info_hidratacion_title, R.string.txt_info_entradacalor_title};
        int[] texts = {R.string.txt_info_distancia_desc, R.string.txt_info_calzado_desc, R.string.txt_info_indumentaria_desc,
                R.string.txt_info_alimentacion_desc, R.string.txt_info_hidratacion_desc, R.string.txt_info_entradacalor_desc};

        // Walks from the last button to the first, so each click must move the selection away from
        // the previous one.
        for (int i = buttons.length - 1; i >= 0; i--) {
            info.findViewById(buttons[i]).performClick();
            assertShown(info, R.id.txtInfoTitle, info.getString(titles[i]));
            assertShown(info, R.id.txtInfoContent, info.getString(texts[i]));
            for (int other : buttons) {
                View button = info.findViewById(other);
                // Only the clicked button may be selected; every other button must be unselected.
                assertEquals(other == buttons[i], button.isSelected());
            }
        }
    }
}
