// Stand-in for the HLM backend server: the endpoints of issue 9: the library's demo screens, on the tables of Backend.
package backend;

final class News {
	private News() {
	}

	static void routes() {
	}
}
