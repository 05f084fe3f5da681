/*
 * Checks two PdfMipf text helpers: padding a label and a formatted amount to a fixed width, and
 * taking the letters of an anagram.
 */
package es.selbezo.mipf.mi13.motor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class PdfMipfAjusteTest {

	@ParameterizedTest
	@CsvSource({ "0, 'TOTAL:      0,00'", "1234.5, 'TOTAL:  1.234,50'" })
	void ajustarCadenasRellenaHastaLaLongitudConElImporteFormateado(String importe, String esperado) {
		// With width 16, TOTAL: (6 characters) plus 1.234,50 (8) leaves two blanks between them,
		// and 0,00 (4) leaves six.
		assertEquals(esperado, new PdfMipf().ajustarCadenas("TOTAL:", importe, 16, true));
	}

	@ParameterizedTest
	@CsvSource({ "GAR-Y, GARY", "GAR, 'GAR '" })
	void letrasDelAnagramaConYSinLetraDeControl(String anagrama, String esperado) {
		assertEquals(esperado, new PdfMipf().dameLetrasAnagrama(anagrama));
	}
}
