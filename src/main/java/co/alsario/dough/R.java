package co.alsario.dough;

public final class R {

	private R() {
	}

	public static final class drawable {

		private drawable() {
		}
		public static int pizza_size_12=0x7f040017;
		public static int ic_weight=0x7f040008;
		public static int pizza_size_6=0x7f040019;
		public static int ic_pizza=0x7f040006;
		public static int ic_timer=0x7f040007;
		public static int pizza_size_8=0x7f04001a;
		public static int pizza_size_10=0x7f040016;
		public static int pizza_size_4=0x7f040018;
	}

	public static final class style {
		private style() {
		}

		public static int Theme_PizzaPig_Base=0x7f09000b;
		public static int Theme_PizzaPig=0x7f09000a;
	}
}
