/*
 * Read-only holder for one alert, with no setters or constructor, so its values arrive only
 * through reflection-based deserialization. A missing id stays 0.
 */
package br.com.calvarel.biamap.model;

/**
 * Model de um Alerta, preenchido pelo Gson a partir do JSON dos Alertas.
 * Os campos de texto começam vazios, pois o JSON pode não trazê-los.
 */
public class AlertModel {
	private int id;
	private String name = "";
	private String age = "";
	private String birthday = "";
	private String city = "";
	private String state = "";
	/**
	 * The underscored names are kept as is because default Gson mapping matches JSON keys to field
	 * names, and the getters mirror them.
	 */
	private String lost_day = "";
	private String image = "";
	private String content = "";
	private String telefone_contato = "";
	private String status_de_notificacao = "";

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAge() {
		return age;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getLost_day() {
		return lost_day;
	}

	public String getImage() {
		return image;
	}

	public String getContent() {
		return content;
	}

	public String getTelefone_contato() {
		return telefone_contato;
	}

	public String getStatus_de_notificacao() {
		return status_de_notificacao;
	}
}
