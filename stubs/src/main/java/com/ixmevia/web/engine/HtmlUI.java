/*
 * Part of the stand-in for the host platform's engine: the host is not in this repository.
 */
package com.ixmevia.web.engine;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ixmevia.interactions.composer.IAsset;
import com.ixmevia.interactions.composer.IButton;
import com.ixmevia.interactions.composer.ICompositeElement;
import com.ixmevia.interactions.composer.IContainer;
import com.ixmevia.interactions.composer.IElement;
import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.composer.IPage;
import com.ixmevia.interactions.composer.model.ContentStyle;
import com.ixmevia.interactions.composer.model.PresentationStyle;
import com.ixmevia.interactions.composer.model.RendererProperty;
import com.ixmevia.interactions.composer.model.TextElement;
import com.ixmevia.interactions.composer.model.TextItem;
import com.ixmevia.interactions.composer.model.TextNode;
import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.IPrimitiveValue;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.IValueFormatter;
import com.ixmevia.interactions.foundation.text.ILanguage;
import com.ixmevia.interactions.foundation.text.IMultilingualText;
import com.ixmevia.interactions.foundation.types.BooleanValue;
import com.ixmevia.interactions.framework.container.model.table.Table;
import com.ixmevia.interactions.framework.container.model.table.TableCell;
import com.ixmevia.web.IIxmeviaSession;
import com.ixmevia.web.ui.IIxmeviaUI;
import com.ixmevia.web.ui.RenderContext;

/**
 * A user interface that shows a session's page as a plain HTML form at "session/&lt;id&gt;/": containers as
 * divisions, tables as tables, texts, fields as inputs named by their runtime key (listed in "_fields"), buttons as
 * submit buttons named "_action", a binary field as a file input (the form is then multipart). A container's renderer
 * property "value" shows after its title. An asset of content type "link" is a link to the URL in its text (relative to the
 * servlet root). A theme adds the class "theme-&lt;name&gt;" and its style sheet.
 */
public class HtmlUI implements IIxmeviaUI {

	private final String name;
	private final Map<String, String> themes;

	/** @param themes the theme names with their style sheet texts */
	public HtmlUI(String name, Map<String, String> themes) {
		this.name = name;
		this.themes = new LinkedHashMap<String, String>(themes);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public List<String> getThemes() {
		return new ArrayList<String>(themes.keySet());
	}

	@Override
	public String getUrl(String sessionId) {
		return "session/" + sessionId + "/";
	}

	@Override
	public String getSourceContentType() {
		return "text/html;charset=utf-8";
	}

	/** Nothing is cached: the page is written from the composed model each time. */
	@Override
	public void resetCache() {
	}

	@Override
	public void writeSource(IPage page, RenderContext context, Writer writer) throws IOException {
		new Html(context, writer).page(page);
	}

	@Override
	public String toString() {
		return name + getThemes();
	}

	/** Writes one page. */
	private final class Html {

		private final RenderContext context;
		private final Writer out;
		private final String language;
		private final String defaultLanguage;
		private final IValueFormatter formatter;

		Html(RenderContext context, Writer out) {
			this.context = context;
			this.out = out;
			IIxmeviaSession session = context.getSession();
			ILanguage current = session.getCurrentLanguage();
			this.language = current.getCode();
			this.defaultLanguage = session.getProjectDetails().getDefaultLanguage().getCode();
			this.formatter = current.getDefaultFormatter();
		}

		void page(IPage page) throws IOException {
			String theme = context.getSession().getTheme();
			String title = page == null ? "No page" : text(page.getDisplayText(), page.getName());
			w("<!DOCTYPE html>\n<html lang=\"").e(language).w("\"><head><meta charset=\"utf-8\"><title>").e(title).w("</title>\n");
			w("<style>body{font-family:sans-serif;margin:1em} .field{margin:.4em 0} .field>label{display:inline-block;min-width:12em}"
					+ " table{border-collapse:collapse} td,th{border:1px solid #999;padding:2px 6px} .message{color:#b00}</style>\n");
			if (theme != null && themes.get(theme) != null && !themes.get(theme).isEmpty()) {
				w("<style>").w(themes.get(theme).replace("</", "<\\/")).w("</style>\n");
			}
			w("</head>\n<body class=\"ui-").e(name).w(" theme-").e(String.valueOf(theme)).w("\">\n");
			if (page == null) {
				w("<p>There is no page: the flow has ended.</p>\n");
			} else {
				w("<form method=\"post\" action=\"\" accept-charset=\"UTF-8\"").w(hasFile(page) ? " enctype=\"multipart/form-data\"" : "").w(">\n");
				element(page);
				w("</form>\n");
			}
			w("</body></html>\n");
			out.flush();
		}

		void element(IElement element) throws IOException {
			if (element instanceof IField) {
				field((IField) element);
			} else if (element instanceof IButton) {
				IButton button = (IButton) element;
				w("<button type=\"submit\" name=\"_action\" value=\"").e(key(element)).w("\" id=\"").e(key(element)).w("\"")
						.w(element.isReadonly() ? " disabled" : "").w(">").e(text(button.getCaption(), element.getName())).w("</button>\n");
			} else if (element instanceof TextItem) {
				w("<p class=\"text\" id=\"").e(key(element)).w("\">");
				for (TextElement node : ((TextItem) element).getNodes(language)) {
					e(node instanceof TextNode ? ((TextNode) node).getText() : String.valueOf(node));
				}
				w("</p>\n");
			} else if (element instanceof IAsset) {
				IAsset asset = (IAsset) element;
				String text = text(asset.getText(), "");
				if ("link".equals(asset.getContentType())) {
					w("<p><a class=\"link\" href=\"../../").e(text).w("\">").e(element.getName()).w("</a></p>\n");
				} else {
					w("<div class=\"asset").e(asset.getContentType() == null ? "" : " " + asset.getContentType()).w("\">").e(text).w("</div>\n");
				}
			} else if (element instanceof Table) {
				table((Table) element);
			} else if (element instanceof ICompositeElement) {
				ICompositeElement composite = (ICompositeElement) element;
				boolean page = element instanceof IPage;
				w("<div class=\"").w(page ? "page" : "container").w(classes(element)).w("\" id=\"").e(key(element)).w("\">\n");
				if (element instanceof IContainer && ((IContainer) element).getDisplayText() != null) {
					w(page ? "<h1>" : "<h3>").e(text(((IContainer) element).getDisplayText(), "")).w(page ? "</h1>\n" : "</h3>\n");
				}
				if (element.getProperty("value") instanceof RendererProperty) {
					w("<span class=\"value\">").e(String.valueOf(((RendererProperty) element.getProperty("value")).getValue())).w("</span>\n");
				}
				for (IElement child : composite.getElements()) {
					element(child);
				}
				w("</div>\n");
			} else {
				w("<span class=\"element\">").e(element.getName()).w("</span>\n");
			}
		}

		void table(Table table) throws IOException {
			w("<table class=\"table").w(classes(table)).w("\" id=\"").e(key(table)).w("\">\n");
			if (table.getDisplayText() != null) {
				w("<caption>").e(text(table.getDisplayText(), "")).w("</caption>\n");
			}
			for (IElement row : table.getElements()) {
				w("<tr").w(classes(row).isEmpty() ? "" : " class=\"" + classes(row).trim() + "\"").w(">");
				String cellTag = row instanceof ICompositeElement && ((ICompositeElement) row).getContentStyle() == ContentStyle.valueOf("header") ? "th" : "td";
				for (IElement cell : row instanceof ICompositeElement ? ((ICompositeElement) row).getElements() : new IElement[] { row }) {
					int span = cell instanceof TableCell ? ((TableCell) cell).getColspan() : 1;
					w("<").w(cellTag).w(span > 1 ? " colspan=\"" + span + "\"" : "").w(">");
					for (IElement content : cell instanceof TableCell ? ((TableCell) cell).getElements() : new IElement[] { cell }) {
						element(content);
					}
					w("</").w(cellTag).w(">");
				}
				w("</tr>\n");
			}
			w("</table>\n");
		}

		void field(IField field) throws IOException {
			String key = key(field);
			List<IPrimitiveValue> values = values(field.getValue());
			w("<div class=\"field").w(classes(field)).w("\">");
			w("<label for=\"").e(key).w("\">").e(text(field.getQuestionText(), field.getName())).w("</label> ");
			IPrimitiveValue[] domain = field.getDomain();
			DataType type = field.getDataType();
			if (field.isReadonly()) {
				List<String> shown = new ArrayList<String>();
				for (IPrimitiveValue v : values) {
					shown.add(v.getDisplayValue(language, formatter));
				}
				w("<span class=\"value\" id=\"").e(key).w("\">").e(String.join(", ", shown)).w("</span>");
			} else {
				w("<input type=\"hidden\" name=\"_fields\" value=\"").e(key).w("\">");
				String submit = field.isRefresh() ? " onchange=\"this.form.submit()\"" : "";
				if (domain == null && type == DataType.BOOLEAN && !field.isMultiValue()) {
					domain = new IPrimitiveValue[] { BooleanValue.TRUE, BooleanValue.FALSE };
				}
				if (domain != null && field.isMultiValue()) {
					for (IPrimitiveValue option : domain) {
						w("<label><input type=\"checkbox\" name=\"").e(key).w("\" value=\"").e(formatter.format(option)).w("\"")
								.w(contains(values, option) ? " checked" : "").w(submit).w("> ").e(option.getDisplayValue(language, formatter)).w("</label> ");
					}
				} else if (domain != null) {
					w("<select name=\"").e(key).w("\" id=\"").e(key).w("\"").w(submit).w("><option value=\"\"></option>");
					for (IPrimitiveValue option : domain) {
						w("<option value=\"").e(formatter.format(option)).w("\"").w(contains(values, option) ? " selected" : "").w(">")
								.e(option.getDisplayValue(language, formatter)).w("</option>");
					}
					w("</select>");
				} else if (type == DataType.BINARY) {
					w("<input type=\"file\" name=\"").e(key).w("\" id=\"").e(key).w("\">");
				} else if (field.isMultiValue()) {
					List<String> lines = new ArrayList<String>();
					for (IPrimitiveValue v : values) {
						lines.add(formatter.format(v));
					}
					w("<textarea name=\"").e(key).w("\" id=\"").e(key).w("\" rows=\"3\"").w(submit).w(">").e(String.join("\n", lines)).w("</textarea>");
				} else {
					w("<input type=\"text\" name=\"").e(key).w("\" id=\"").e(key).w("\" value=\"")
							.e(values.isEmpty() ? "" : formatter.format(values.get(0))).w("\"").w(submit).w(">");
				}
			}
			if (field.getExplainText() != null) {
				w(" <small>").e(text(field.getExplainText(), "")).w("</small>");
			}
			w("</div>\n");
		}

		/** Whether the element is or holds a file field. */
		private boolean hasFile(IElement element) {
			if (element instanceof IField) {
				return !element.isReadonly() && ((IField) element).getDataType() == DataType.BINARY;
			}
			if (element instanceof ICompositeElement) {
				for (IElement child : ((ICompositeElement) element).getElements()) {
					if (hasFile(child)) {
						return true;
					}
				}
			}
			return false;
		}

		private boolean contains(List<IPrimitiveValue> values, IPrimitiveValue option) {
			for (IPrimitiveValue v : values) {
				if (v.equals(option) || String.valueOf(v.stringValue()).equals(option.stringValue())) {
					return true;
				}
			}
			return false;
		}

		private List<IPrimitiveValue> values(IValue value) {
			if (value == null || value.isUnknown()) {
				return new ArrayList<IPrimitiveValue>();
			}
			return value.isSingleValue() ? new ArrayList<IPrimitiveValue>(Arrays.asList((IPrimitiveValue) value))
					: new ArrayList<IPrimitiveValue>(Arrays.asList(value.toListValue().getValues()));
		}

		private String classes(IElement element) {
			StringBuilder b = new StringBuilder();
			if (element instanceof ICompositeElement && ((ICompositeElement) element).getContentStyle() != null) {
				b.append(' ').append(((ICompositeElement) element).getContentStyle().getName());
			}
			for (PresentationStyle style : element.getPresentationStyles()) {
				b.append(' ').append(style.getName());
			}
			return escape(b.toString());
		}

		private String key(IElement element) {
			if (element.getRuntimeKey() == null) {
				return "";
			}
			return context.getRuntimeKeyPrinter() != null ? context.getRuntimeKeyPrinter().print(element.getRuntimeKey())
					: element.getRuntimeKey().getKeyString();
		}

		private String text(IMultilingualText text, String fallback) {
			String value = text == null ? null : text.getValue(language, defaultLanguage);
			return value != null ? value : fallback;
		}

		private Html w(String markup) throws IOException {
			out.write(markup);
			return this;
		}

		private Html e(String text) throws IOException {
			out.write(escape(text));
			return this;
		}
	}

	static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
