package es.selbezo.mipf.mi13.MotorImp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class AeatTest {

	@Test
	void financiero2TerminaConLosDosUltimosCaracteresDeCadaIdentificador() {
		String campo = Aeat.financiero2("0000000012", "2013", null, "100.00", "0", "150.25", "", "");
		assertEquals(40, campo.length());
		assertEquals("1213", campo.substring(36));
	}

	@ParameterizedTest
	@CsvSource({ "0123456789, 0123456789", "0123456789A, 0123456789..." })
	void truncaCortaLoQuePasaDelLimite(String cadena, String esperado) {
		assertEquals(esperado, Aeat.trunca(cadena, "10"));
	}

	@ParameterizedTest
	@CsvSource({ "28, MADRID", "99, " })
	void provinciaDaElNombreDelCodigo(String codigo, String nombre) {
		assertEquals(nombre, Aeat.provincia(codigo));
	}
}
