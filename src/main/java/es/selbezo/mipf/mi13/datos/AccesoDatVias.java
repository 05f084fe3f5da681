package es.selbezo.mipf.mi13.datos;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Búsqueda de un campo en las tablas de provincias y municipios de la base local.
 */
public class AccesoDatVias {

	private Connection conexion = null;

	public boolean conectar() {
		try {
			conexion = AccesoDatLocal.abrir();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * @return el valor de campoDondeDevolver en la fila de la tabla cuyo campoDondeMirar vale
	 *         valorBuscado, o null si no hay ninguna
	 */
	public String dameCampo(String tabla, String valorBuscado, String campoDondeMirar, String campoDondeDevolver) {
		String sql = "SELECT " + compruebaCampo(tabla, campoDondeDevolver) + " FROM " + tabla + " WHERE " + compruebaCampo(tabla, campoDondeMirar) + " = ?";
		try (PreparedStatement ps = conexion.prepareStatement(sql)) {
			ps.setString(1, valorBuscado);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		} catch (Exception e) {
			throw new IllegalStateException("Error al consultar " + tabla, e);
		}
	}

	private static String compruebaCampo(String tabla, String campo) {
		if (!AccesoDatLocal.TABLAS.get(AccesoDatLocal.compruebaTabla(tabla)).contains(campo)) throw new IllegalArgumentException("Campo desconocido: " + tabla + "." + campo);
		return campo;
	}
}
