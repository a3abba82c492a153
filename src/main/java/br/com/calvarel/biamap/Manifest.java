package br.com.calvarel.biamap;

/**
 * Classe para configuração de permissões para o aplicativo.
 *
 */
public final class Manifest {
	/**
	 * Follows the nested form of android.Manifest.permission, so the constant reads
	 * Manifest.permission.C2D_MESSAGE.
	 */
	public static final class permission {
		// Permissão para receber notificações
		public static final String C2D_MESSAGE = "br.com.calvarel.permission.C2D_MESSAGE";
	}
}
